package com.pelvatia.xa.examapps.fragment;

import com.a.a.a.k;
import com.a.a.n;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import java.util.HashMap;
import java.util.Map;

public final class AttendanceFragment$5 extends k {
    final AttendanceFragment fragment;
    final Mahasiswa student;

    public AttendanceFragment$5(AttendanceFragment fragment1, String s, n.b listener, n.a_2 errorListener, Mahasiswa mahasiswa) {
        super(s, listener, errorListener);
        fragment = fragment1;
        student = mahasiswa;
    }

    @Override
    public final Map<String, String> d() {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("nim", student.nim);
        hashmap.put("kode_jadwal", fragment.kodeJadwal);
        hashmap.put("status", fragment.status);
        hashmap.put("ket", "");
        return hashmap;
    }
}
