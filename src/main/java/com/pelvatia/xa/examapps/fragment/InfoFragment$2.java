package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;
import com.a.a.s;

public final class InfoFragment$2 implements n.a_2 {
    final InfoFragment fragment;

    public InfoFragment$2(InfoFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(s s) {
        fragment.alertDialog.a("Gagal Upload Data !");
        fragment.alertDialog.a().a(true);
        fragment.alertDialog.b().show();
    }
}
