package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.k;
import com.a.a.n;
import com.a.a.s;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Penyerahan extends e
        implements View.OnClickListener {

    private Button btnSimpan;
    public ExamSchedule jadwal;
    public EditText txtPenerima;
    public EditText txtPenyerah;
    ProgressDialog progressDialog;
    d.a_2 dialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penyerahan);

        progressDialog = new ProgressDialog(this);
        dialogBuilder = new d.a_2(this);
        TextView jenisSemester = (TextView)findViewById(R.id.txt_jenis_semester);
        TextView kelas = (TextView)findViewById(R.id.txt_kelas);
        TextView lecturer = (TextView)findViewById(R.id.txt_pk);
        TextView semester = (TextView)findViewById(R.id.txt_semester);
        TextView matkul = (TextView)findViewById(R.id.txt_mk);
        TextView coordinator = (TextView)findViewById(R.id.txt_koordinator);
        btnSimpan = (Button)findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);
        txtPenerima = (EditText)findViewById(R.id.txt_penerima);
        txtPenyerah = (EditText)findViewById(R.id.txt_penyerah);

        jadwal = (ExamSchedule) getIntent().getSerializableExtra("jadwalUjian");

        lecturer.setText(jadwal.pk);
        kelas.setText(jadwal.kelas);
        semester.setText(Integer.toString(jadwal.semester));
        matkul.setText(jadwal.mataKuliah);
        coordinator.setText(jadwal.koordinator);
        jenisSemester.setText(jadwal.jenisSemester.equalsIgnoreCase("UTS") ? "UJIAN TENGAN SEMESTER" : "UJIAN AKHIR SEMESTER");
        txtPenerima.setText(jadwal.penerima);
        txtPenyerah.setText(jadwal.penyerah);

        if(jadwal.penerima.equalsIgnoreCase("null")){
            txtPenerima.setText("");
        }

        if(jadwal.penyerah.equalsIgnoreCase("null")){
            txtPenyerah.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        n.b<String> listener = new n.b<String>() {
            @Override
            public void a(String response) {
                progressDialog.cancel();
                try {
                    JSONObject obj1 = new JSONObject(response);
                    progressDialog.dismiss();
                    dialogBuilder.a("Sukses Upload Data !");
                    dialogBuilder.a().a(true).a("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    dialogBuilder.b().show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        n.a_2 errorListener = new n.a_2(){
            @Override
            public void a(s error) {
                progressDialog.cancel();
                dialogBuilder.a("Gagal Upload Data !");
                dialogBuilder.a().a(true).a("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialogBuilder.b().show();

            }
        };

        if(v == btnSimpan) {
            progressDialog.setMessage("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            k request = new k("http://exam.example/php/apps/php_0.9.9/apps/updatePenyerahan.php",
                    listener, errorListener) {
                @Override
                public Map<String, String> d() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("kode_jadwal", jadwal.kodeJadwal);
                    params.put("penyerah", txtPenyerah.getText().toString());
                    params.put("penerima", txtPenerima.getText().toString());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        }
    }
}
