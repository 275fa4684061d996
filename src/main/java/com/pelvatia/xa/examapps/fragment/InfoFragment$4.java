package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InfoFragment$4 implements n.b {
    final InfoFragment infoFragment;

    InfoFragment$4(InfoFragment infofragment) {
        infoFragment = infofragment;
    }

    @Override
    public final void a(Object obj) {
        JSONArray jsonarray;

        jsonarray = (JSONArray) obj;
        StringBuilder stringbuilder = new StringBuilder("response : ");
        stringbuilder.append(jsonarray.toString());

        for (int j = 0; j < jsonarray.length(); j++) {
            try {
                Integer totalAll;
                JSONObject jsonobject = jsonarray.getJSONObject(j);

                infoFragment.cekalView.setText(jsonobject.getString("cekal"));
                infoFragment.izinView.setText(jsonobject.getString("izin"));
                infoFragment.sakitView.setText(jsonobject.getString("sakit"));
                infoFragment.totalView.setText(jsonobject.getString("total"));
                infoFragment.tanpaKeteranganView.setText(jsonobject.getString("tanpa_keterangan"));
                infoFragment.hadirView.setText(jsonobject.getString("hadir"));

                totalAll = jsonobject.getInt("cekal") + jsonobject.getInt("izin") +
                        jsonobject.getInt("sakit") + jsonobject.getInt("tanpa_keterangan");
                infoFragment.tidakHadirView.setText(Integer.toString(totalAll));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
