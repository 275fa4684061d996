/*
 * Plain serializable record of one exam session: public mutable fields and no behaviour, so a list
 * of them can travel between screens as an Intent extra.
 */
package com.pelvatia.xa.examapps.objek;

import java.io.Serializable;

public final class ExamSchedule implements Serializable {
    public String kodeQr;
    public String kodeJadwal;
    public String kodePk;
    public String namaPk;
    public String kelasPararel;
    public String namaMk;
    public String kodeMk;
    public String namaKoordinator;
    public String tanggal;
    public String jamMulai;
    public String jamSelesai;
    public String kelompok;
    public String ruang;
    /**
     * The student count and semester are ints, while the date and both times stay text.
     */
    public int jumlahMahasiswa;
    public int semester;
    public String pengawas1;
    public String pengawas2;
    public String pns1;
    public String pns2;
    public String penyerah;
    public String penerima;
    public String jenisUjian;
    public String jenisSemester;
    public String keterangan;
}
