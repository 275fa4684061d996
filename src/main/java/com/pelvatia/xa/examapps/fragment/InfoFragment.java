/*
 * Fills an exam information screen from the hosting activity's jadwalUjian record, then loads the
 * attendance counts for that schedule from a web service. onCreateView casts the context to
 * AbsenUjianMhs, copies schedule fields into the views and maps coded values to labels. It then
 * queues a JsonArrayRequest whose listener, InfoResult, writes the counts. updateData, ResultOK
 * and ResultError form a separate POST path that sends the supervisor names and pns flags from
 * this screen. The fragment must be attached to an AbsenUjianMhs whose jadwalUjian is set, or the
 * cast or the field reads throw.
 */
package com.pelvatia.xa.examapps.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.pelvatia.xa.examapps.AbsenUjianMhs;
import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.objek.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class InfoFragment extends Fragment {
    public AbsenUjianMhs activity;
    public TextView kelasView, hadirView, tidakHadirView, sakitView, izinView, tanpaKeteranganView, cekalView, totalView;
    public CheckBox pns1Check, pns2Check;
    public Integer pns1Value, pns2Value;
    public EditText pengawas1Input, pengawas2Input;
    public ProgressDialog progressDialog;
    AlertDialog.Builder alertDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext is cast to the activity type, so hosting this fragment in any other activity
        // throws ClassCastException.
        this.activity = (AbsenUjianMhs) getContext();
        progressDialog = new ProgressDialog(getActivity());
        View layout = inflater.inflate(R.layout.fragment_info_ujian, container, false);
        pengawas1Input = (EditText) layout.findViewById(R.id.txt_pengawas_1);
        pengawas2Input = (EditText) layout.findViewById(R.id.txt_pengawas_2);
        alertDialog = new AlertDialog.Builder(getActivity());
        TextView pkView = (TextView) layout.findViewById(R.id.txt_pk);
        kelasView = (TextView) layout.findViewById(R.id.txt_kelas);
        TextView semesterView = (TextView) layout.findViewById(R.id.txt_semester);
        TextView mkView = (TextView) layout.findViewById(R.id.txt_mk);
        TextView koordinatorView = (TextView) layout.findViewById(R.id.txt_koordinator);
        TextView jamUjianView = (TextView) layout.findViewById(R.id.txt_waktu_ujian);
        TextView jenisUjianView = (TextView) layout.findViewById(R.id.txt_jenis_ujian);
        TextView kelompokView = (TextView) layout.findViewById(R.id.txt_kelompok);
        TextView ruanganView = (TextView) layout.findViewById(R.id.txt_ruangan);
        hadirView = (TextView) layout.findViewById(R.id.txt_jumlah_hadir);
        tidakHadirView = (TextView) layout.findViewById(R.id.txt_jumlah_tiadak_hadir);
        sakitView = (TextView) layout.findViewById(R.id.txt_sakit);
        izinView = (TextView) layout.findViewById(R.id.txt_izin);
        tanpaKeteranganView = (TextView) layout.findViewById(R.id.txt_tanpa_keterangan);
        cekalView = (TextView) layout.findViewById(R.id.txt_cekal);
        totalView = (TextView) layout.findViewById(R.id.txt_total_mahasiswa);
        TextView jenisSemesterView = (TextView) layout.findViewById(R.id.txt_jenis_semester);
        pns1Check = (CheckBox) layout.findViewById(R.id.check_pns_1);
        pns2Check = (CheckBox) layout.findViewById(R.id.check_pns_2);

        pkView.setText(this.activity.jadwalUjian.namaPk);
        kelasView.setText(this.activity.jadwalUjian.kelasPararel);
        semesterView.setText(Integer.toString(this.activity.jadwalUjian.semester));
        mkView.setText(this.activity.jadwalUjian.namaMk);
        koordinatorView.setText(this.activity.jadwalUjian.namaKoordinator);
        // Reorders the date and trims the times. For a tanggal shaped YYYY-MM-DD, characters 5 to
        // 9 give MM-DD and 0 to 3 give YYYY, and an HH:MM:SS time keeps its first five characters,
        // giving MM-DD-YYYY / HH:MM-HH:MM. Shorter strings throw StringIndexOutOfBoundsException.
        jamUjianView.setText(this.activity.jadwalUjian.tanggal.substring(5, 10) + "-" + this.activity.jadwalUjian.tanggal.substring(0, 4) + " / " + this.activity.jadwalUjian.jamMulai.substring(0, 5) + "-" + this.activity.jadwalUjian.jamSelesai.substring(0, 5));
        kelompokView.setText(this.activity.jadwalUjian.kelompok);
        ruanganView.setText(this.activity.jadwalUjian.ruang);
        pengawas1Input.setText(this.activity.jadwalUjian.pengawas1);
        pengawas2Input.setText(this.activity.jadwalUjian.pengawas2);

        // pns1 and pns2 are numeric strings. Only the value 1 checks a box, any other number
        // leaves it at the layout default, and non-numeric text throws NumberFormatException.
        if (Integer.parseInt(this.activity.jadwalUjian.pns1) == 1)
            pns1Check.setChecked(true);
        if (Integer.parseInt(this.activity.jadwalUjian.pns2) == 1)
            pns2Check.setChecked(true);
        // A literal "null" text from the server clears the field just filled above; a Java null
        // pengawas value would instead throw here.
        if (this.activity.jadwalUjian.pengawas1.equalsIgnoreCase("null"))
            pengawas1Input.setText("");
        if (this.activity.jadwalUjian.pengawas2.equalsIgnoreCase("null"))
            pengawas2Input.setText("");


        // jenis ujian
        String jn = "AKHIR";
        // UTS selects TENGAH; every other jenisSemester, including empty, gives AKHIR.
        if (this.activity.jadwalUjian.jenisSemester.equalsIgnoreCase("UTS"))
            jn = "TENGAH";

        String tipe;
        // T maps to Teori and P to Praktikum, ignoring case; any other code is shown as Gabungan.
        if (this.activity.jadwalUjian.jenisUjian.equalsIgnoreCase("T"))
            tipe = "Teori";
        else if (this.activity.jadwalUjian.jenisUjian.equalsIgnoreCase("P"))
            tipe = "Praktikum";
        else
            tipe = "Gabungan";

        jenisUjianView.setText(tipe);
        jenisSemesterView.setText("UJIAN " + jn + " SEMESTER");

        // Dashes stand in until the counts arrive; InfoError does nothing, so they stay if the
        // request fails.
        hadirView.setText("-");
        tanpaKeteranganView.setText("-");
        tidakHadirView.setText("-");

        // kodeJadwal is appended to the query string as it is, without URL encoding.
        String url = "https://exam.example/php/sv_apps/php_0.9.9/pelvatia/liatInfoJumlahUjian.php?kode_jadwal=" + this.activity.jadwalUjian.kodeJadwal;
        JsonArrayRequest request = new JsonArrayRequest(url, new InfoResult(), new InfoError());
        AppController.getInstance().addToRequestQueue(request);
        return layout;
    }

    /**
     * Cancels the progress dialog on any response, then dismisses it again only when the body
     * parses as a JSON object; a parse failure just logs and returns.
     */
    public final class ResultOK implements Response.Listener {
        final InfoFragment fragment = InfoFragment.this;

        public ResultOK() {
        }

        @Override
        public final void onResponse(Object obj) {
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

    /**
     * Shows a cancellable failure dialog on the shared builder whenever the POST fails at the
     * network or HTTP level.
     */
    public final class ResultError implements Response.ErrorListener {
        final InfoFragment fragment = InfoFragment.this;

        public ResultError() {
        }

        @Override
        public final void onErrorResponse(VolleyError s) {
            fragment.alertDialog.setTitle("Gagal Upload Data !");
            fragment.alertDialog.setCancelable(true);
            fragment.alertDialog.create().show();
        }
    }

    /**
     * POST request whose parameters are read from the screen at send time. pns1Value and pns2Value
     * must be non-null then, because unboxing a null Integer for Integer.toString throws
     * NullPointerException.
     */
    public final class updateData extends StringRequest {
        final InfoFragment fragment = InfoFragment.this;

        public updateData(String s, Response.Listener listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, s, listener, errorListener);
        }

        @Override
        public final Map<String, String> getParams() {
            Map<String, String> hashmap = new HashMap<>();
            hashmap.put("kode_jadwal", fragment.activity.jadwalUjian.kodeJadwal);
            hashmap.put("pengawas_1", fragment.pengawas1Input.getText().toString());
            hashmap.put("pengawas_2", fragment.pengawas2Input.getText().toString());
            hashmap.put("pns_1", Integer.toString(fragment.pns1Value));
            hashmap.put("pns_2", Integer.toString(fragment.pns2Value));
            return hashmap;
        }
    }

    final class InfoResult implements Response.Listener {
        final InfoFragment infoFragment = InfoFragment.this;

        InfoResult() {
        }

        /**
         * Each array element overwrites the same views, so when several objects arrive the last
         * one that parses wins; an empty array leaves the dashes.
         */
        @Override
        public final void onResponse(Object obj) {
            JSONArray jsonarray;

            jsonarray = (JSONArray) obj;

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

                    // The absent count is the sum of cekal, izin, sakit and tanpa_keterangan, for
                    // example 1 + 2 + 0 + 3 = 6; hadir and total are shown as sent, not derived.
                    totalAll = jsonobject.getInt("cekal") + jsonobject.getInt("izin") +
                            jsonobject.getInt("sakit") + jsonobject.getInt("tanpa_keterangan");
                    infoFragment.tidakHadirView.setText(Integer.toString(totalAll));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class InfoError implements Response.ErrorListener {
        final InfoFragment infoFragment = InfoFragment.this;

        InfoError() {
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
        }
    }
}
