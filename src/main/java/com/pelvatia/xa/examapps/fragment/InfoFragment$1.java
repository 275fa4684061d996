package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;

import org.json.JSONException;
import org.json.JSONObject;

public final class InfoFragment$1 implements n.b {
    final InfoFragment fragment;

    public InfoFragment$1(InfoFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(Object obj) {
        String s = (String) obj;
        fragment.progressDialog.cancel();

        try {
            new JSONObject(s);

        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            return;
        }

        fragment.progressDialog.dismiss();
    }
}
