/*
 * An Android screen where the user picks a PK, then a semester, then a course from three chained
 * dropdowns, plus an exam type from a radio group, and then searches a remote PHP API for matching
 * schedules. Each dropdown choice sends a Volley JSON array request, and that request's response
 * fills the lists behind the next dropdown. The PK list loads in onCreate, picking a PK loads
 * semesters, and picking a semester loads courses. The chosen values sit in fields that onClick
 * reads. A non-empty search result becomes a list of ExamSchedule objects handed to
 * Attendance_hasil.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The activity listens for clicks itself so onClick can tell the search button from other views,
 * while the dropdown icons use their own anonymous listeners.
 */
public class Attendance extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set when a PK is picked and null before that; sent as kode_pk in the search.
     */
    private String pkCode;
    /**
     * Null until a semester is picked and reset to null whenever the PK changes; onClick refuses
     * to search while it is null.
     */
    private String semester;
    private String mkCode;
    /**
     * Starts as "UTS" in onCreate and becomes "UAS" when the second radio button is checked; sent
     * as jenis_semester.
     */
    private String examType;

    private Button btnShow;

    private RadioGroup examTypeGroup;
    ProgressDialog progressDialog;

    /**
     * The jenis_ujian of the chosen course, taken from examKinds at the same index as mkCode;
     * reset to null on a PK change.
     */
    public String examKind;

    private AutoCompleteTextView pkInput;
    AutoCompleteTextView semesterInput;
    AutoCompleteTextView mkInput;

    private ImageView pkImage;
    private ImageView semesterImage;
    private ImageView mkImage;

    /**
     * pkNames, pkDisplays and pkCodes are filled together, one entry per JSON row, so index i in
     * the displayed list matches index i in pkCodes.
     */
    ArrayList pkNames;
    ArrayList pkDisplays;
    ArrayList pkCodes;
    ArrayList semesters;
    /**
     * mkNames, mkCodes and examKinds are likewise parallel: the course picked at position i uses
     * mkCodes and examKinds at i.
     */
    ArrayList mkNames;
    ArrayList mkCodes;
    ArrayList examKinds;

    /**
     * These two adapters are replaced with fresh ones over the same lists each time a PK is
     * picked.
     */
    ArrayAdapter<String> semesterAdapter;
    ArrayAdapter<String> mkAdapter;

    /**
     * The caller receives RESULT_OK and an "activity" extra of "Attendance_back" before this
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("activity","Attendance_back");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View view) {
        if(view == btnShow) {
            // Only the semester is checked; PK and course codes are sent as they stand.
            if (semester == null) {
                Toast.makeText(this, "Pilih Semester", Toast.LENGTH_SHORT).show();
                return;
            }

            // The fields are copied into finals so the response handler builds schedules from the
            // values at click time, even if the dropdowns change while the request is running.
            final String pkValue = pkCode;
            final String mkValue = mkCode;
            final String semesterValue = semester;
            final String examTypeValue = examType;
            final String examKindValue = examKind;

            // The dialog cannot be dismissed by the user, so it stays up until the success or
            // error callback cancels it.
            progressDialog.setMessage("Mengambil Data...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            String url = "https://exams.example/php/php_0.9.9/api/liatJumlahJadwal.php?kode_pk=" + pkValue
                    + "&semester="+semesterValue+"&kode_mk="+mkValue+"&jenis_semester="+examTypeValue+
                    "&jenis_ujian="+examKindValue;
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            JSONArray res = (JSONArray) response;
                            progressDialog.cancel();
                            ArrayList<String> courseNames = new ArrayList<String>();
                            ArrayList<ExamSchedule> data = new ArrayList<ExamSchedule>();
                            // Each returned row produces two ExamSchedule entries that differ only
                            // in kelompok, "1" and "2", so a response of 3 rows yields 6 entries.
                            for(int i=0;i<res.length();i++){
                                try {
                                    JSONObject obj = res.getJSONObject(i);
                                    for (String session : new String[] {"1", "2"}) {
                                        ExamSchedule jadwal = new ExamSchedule();

                                        // The semester string comes from the API's semester list
                                        // and must be numeric text for parseInt to succeed.
                                        jadwal.semester = Integer.parseInt(semesterValue);
                                        jadwal.kodePk = pkValue;
                                        jadwal.kodeMk = mkValue;
                                        jadwal.jenisSemester = examTypeValue;
                                        jadwal.jenisUjian = examKindValue;
                                        // All three getString calls run before the first add, so a
                                        // row missing any of these keys throws on session "1" and
                                        // adds nothing, and the loop moves on to the next row.
                                        jadwal.namaPk = obj.getString("nama_pk");
                                        jadwal.kelasPararel = obj.getString("kelas_pararel");
                                        jadwal.kodeJadwal = obj.getString("kode_jadwal");

                                        jadwal.kelompok = session;
                                        data.add(jadwal);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Navigation depends on the raw response length, not on how many rows
                            // parsed successfully.
                            if (res.length()>0){

                                Intent intent = new Intent(Attendance.this, Attendance_hasil.class);
                                // The whole schedule list travels to the result screen in the
                                // Intent under the key "jadwalUjian".
                                intent.putExtra("jadwalUjian", data);
                                startActivity(intent);

                            }
                            else if (res.length()==0){
                                Toast.makeText(Attendance.this, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    Toast.makeText(Attendance.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);



        // One dialog instance is reused by every request on this screen, each of which shows it
        // and cancels it in both callbacks.
        progressDialog = new ProgressDialog(Attendance.this);

        examType = "UTS";

        examTypeGroup = (RadioGroup) findViewById(R.id.rd_smst);

        pkNames = new ArrayList<>();
        pkDisplays = new ArrayList<>();
        pkCodes = new ArrayList<>();
        semesters = new ArrayList<>();
        mkNames = new ArrayList<>();
        mkCodes = new ArrayList<>();
        examKinds = new ArrayList<>();

        // load PK
        progressDialog.setMessage("Load...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The PK list is requested at startup with no parameters.
        String url = "https://exams.example/php/php_0.9.9/api/liatPk.php";
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray res = (JSONArray) response;
                        progressDialog.cancel();

                        pkNames.clear();
                        pkCodes.clear();
                        // Each row adds its name, a "code - name" label and its code in the same
                        // order; kode_pk "A1" with nama_pk "X" shows as "A1 - X".
                        for(int i=0;i<res.length();i++){
                            try {
                                JSONObject obj = res.getJSONObject(i);
                                pkNames.add(obj.getString("nama_pk"));
                                pkDisplays.add(obj.getString("kode_pk")+" - "+obj.getString("nama_pk"));
                                pkCodes.add(obj.getString("kode_pk"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // semesterInput is already assigned here, because Volley delivers
                        // responses on the main thread and so cannot run this callback before
                        // onCreate returns.
                        semesterInput.setAdapter(semesterAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Toast.makeText(Attendance.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        pkInput = ((AutoCompleteTextView) findViewById(R.id.sc_pk));
        pkImage= (ImageView) findViewById(R.id.img_pk);

        semesterInput = ((AutoCompleteTextView) findViewById(R.id.sc_smst));
        semesterImage = (ImageView) findViewById(R.id.img_smst);

        mkInput = ((AutoCompleteTextView) findViewById(R.id.sc_mk));
        mkImage = (ImageView) findViewById(R.id.img_mk);

        // Removing the key listeners stops typing, so values can be chosen only from the
        // dropdowns.
        pkInput.setKeyListener(null);
        semesterInput.setKeyListener(null);
        mkInput.setKeyListener(null);

        btnShow =(Button) findViewById(R.id.btn_tampilkan);
        btnShow.setOnClickListener(this);

        // The adapter wraps pkDisplays, the list the startup response fills.
        ArrayAdapter<String> pkAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pkDisplays);
        pkInput.setAdapter(pkAdapter);

        semesterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, semesters);
        mkAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mkNames);

        // Tapping an icon opens its field's dropdown, since the fields cannot be typed into.
        pkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {pkInput.showDropDown();

            }
        });

        semesterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {semesterInput.showDropDown();

            }
        });

        mkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {mkInput.showDropDown();

            }
        });

        //get pk
        pkInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the PK invalidates everything chosen after it, so the texts, lists and
                // selections for semester and course are all cleared.
                mkInput.setText("");
                semesterInput.setText("");

                semesters.clear();
                mkNames.clear();
                mkCodes.clear();
                semester = null;
                mkCode = null;
                examKind = null;

                // New adapters are bound over the emptied lists so the dropdowns show nothing from
                // the previous PK.
                semesterAdapter = new ArrayAdapter<String>(Attendance.this, android.R.layout.simple_dropdown_item_1line, semesters);
                mkAdapter = new ArrayAdapter<String>(Attendance.this, android.R.layout.simple_dropdown_item_1line, mkNames);
                semesterInput.setAdapter(semesterAdapter);
                mkInput.setAdapter(mkAdapter);

                semesterInput.clearListSelection();
                semesterInput.clearComposingText();
                mkInput.clearListSelection();
                mkInput.clearComposingText();

                // Position indexes pkCodes because it runs parallel to pkDisplays, the adapter's
                // list.
                final String pkValue = pkCodes.get(position).toString() ;

                progressDialog.setMessage("Load...");
                progressDialog.setCancelable(false);
                progressDialog.show();


                String url = "https://exams.example/php/php_0.9.9/api/liatSemester.php?kode_pk="+pkValue;
                JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                JSONArray res = (JSONArray) response;
                                progressDialog.cancel();

                                // The list is cleared again on arrival, replacing whatever it held
                                // when the request was sent.
                                semesters.clear();
                                for(int i=0;i<res.length();i++){
                                    try {
                                        JSONObject obj = res.getJSONObject(i);
                                        semesters.add(obj.getString("semester"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(Attendance.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonObjReq);
                // pkCode is set after the request is queued; the request itself uses the local
                // pkValue.
                pkCode = pkCodes.get(position).toString();
            }
        });

        //get semester
        semesterInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The semester is read from the tapped item's text, not from a separate code list.
                semester = parent.getItemAtPosition(position).toString();
                final String pkValue = pkCode;
                final String semesterValue = semester;

                progressDialog.setMessage("Load...");
                progressDialog.setCancelable(false);
                progressDialog.show();


                // The course list depends on both the semester and the PK chosen earlier.
                String url = "https://exams.example/php/php_0.9.9/api/liatMk.php?semester="+semesterValue+"&kode_pk="+pkValue;
                JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                JSONArray res = (JSONArray) response;
                                progressDialog.cancel();

                                mkCodes.clear();
                                mkNames.clear();
                                examKinds.clear();
                                for(int i=0;i<res.length();i++){
                                    try {
                                        JSONObject obj = res.getJSONObject(i);

                                        // The label gets jenis_ujian in parentheses unless it is
                                        // "G" (case-insensitive): nama_mk "N" with "R" shows "N
                                        // (R)", while with "G" it shows just "N".
                                        if(!obj.getString("jenis_ujian").equalsIgnoreCase("G")) {
                                            mkNames.add(obj.getString("nama_mk") + " (" + obj.getString("jenis_ujian")+")");
                                        }else{
                                            mkNames.add(obj.getString("nama_mk"));
                                        }
                                        // Code and kind are appended in the same order as the
                                        // label, keeping the three lists aligned by position.
                                        mkCodes.add(obj.getString("kode_mk"));
                                        examKinds.add(obj.getString("jenis_ujian"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // mkAdapter was created over mkNames, so rebinding it shows the
                                // refreshed course list.
                                mkInput.setAdapter(mkAdapter);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(Attendance.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            }
        });

        //get MK
        mkInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both values are read at the tapped position from the lists that run parallel to
                // mkNames.
                mkCode = mkCodes.get(position).toString();
                examKind = examKinds.get(position).toString();
            }
        });

        //get Exam Type
        examTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is mapped by its index among the group's children: index 0
                // sets "UTS", index 1 sets "UAS", and any other index leaves examType unchanged.
                View radio = examTypeGroup.findViewById(checkedId);
                switch (examTypeGroup.indexOfChild(radio)){
                    case 0 : examType ="UTS";
                        break;
                    case 1 : examType ="UAS";
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow calls the superclass back handler, which skips the overridden
        // onBackPressed, so no result Intent is set on this path.
        if(item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        // Returning false lets other handlers process menu items other than home.
        return false;
    }
}
