package com.pelvatia.xa.examapps.fragment;

import com.a.a.a.k;
import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

final class AttendanceFragment$8 extends k {
    final AttendanceFragment fragment;

    AttendanceFragment$8(AttendanceFragment fragment1, String s, n.b listener, n.a_2 errorListener) {
        super(s, listener, errorListener);
        fragment = fragment1;
    }

    @Override
    public final Map<String, String> d() {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("kode_jadwal", fragment.kodeJadwal);
        return hashmap;
    }
}
