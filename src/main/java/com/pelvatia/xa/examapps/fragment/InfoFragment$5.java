package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;
import com.a.a.s;

final class InfoFragment$5 implements n.a_2 {
    final InfoFragment infoFragment;

    InfoFragment$5(InfoFragment infofragment) {
        infoFragment = infofragment;
    }

    @Override
    public final void a(s error) {
        StringBuilder stringbuilder = new StringBuilder("error : ");
        stringbuilder.append(error.getMessage());
    }
}
