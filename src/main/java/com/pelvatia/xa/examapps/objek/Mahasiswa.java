/*
 * Plain serializable record of one student, with public mutable fields and no behaviour, so it can
 * be handed to another screen as an Intent extra.
 */
package com.pelvatia.xa.examapps.objek;

import java.io.Serializable;

public final class Mahasiswa implements Serializable {
    public String nim;
    public String nama;
    public String status;
    public String diubah;
    public String wajibLapor;
    public String namaPenyita;
    public String namaPk2;
    public int semester;
    public String keterangan;
    public String kelas;
    public String kodeKelas;
    public String namaPk;
    public String kodePk;
    public String kelompok;
    public String tingkat;
}
