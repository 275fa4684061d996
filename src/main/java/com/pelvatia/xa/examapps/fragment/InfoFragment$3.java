package com.pelvatia.xa.examapps.fragment;

import com.a.a.a.k;
import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

public final class InfoFragment$3 extends k {
    final InfoFragment fragment;

    public InfoFragment$3(InfoFragment fragment1, String s, n.b listener, n.a_2 errorListener) {
        super(s, listener, errorListener);
        fragment = fragment1;
    }

    @Override
    public final Map<String, String> d() {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("kode_jadwal", fragment.activity.jadwalUjian.kodeJadwal);
        hashmap.put("pengawas_1", fragment.pengawas1Input.getText().toString());
        hashmap.put("pengawas_2", fragment.pengawas2Input.getText().toString());
        hashmap.put("pns_1", Integer.toString(fragment.pns1Value));
        hashmap.put("pns_2", Integer.toString(fragment.pns2Value));
        return hashmap;
    }
}
