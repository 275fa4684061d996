/*
 * Shows the exam attendance list for one of several exam schedules passed in by the starting
 * Intent. The user can switch schedule, re-sort the list and view summary counts. onCreate reads
 * the schedules and builds the spinner captions. onCreateOptionsMenu puts the spinner in the
 * action bar and reloads the list whenever a schedule is selected. The bottom navigation offers a
 * sort dialog and a counts dialog. Every load clears attendanceList, shows the shared
 * non-cancelable ProgressDialog and queues a Volley JsonArrayRequest through AppController, whose
 * response refills the list and notifies the adapter; kodeJadwal carries the last loaded schedule
 * code to the counts request.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.pelvatia.xa.examapps.adapter.AttendanceAdapter;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Attendance_hasil extends AppCompatActivity {

    /**
     * Schedules received from the Intent; a spinner position is used directly as an index into
     * this list, so its order must match labels.
     */
    List<ExamSchedule> jadwalList;
    Spinner spinner;
    /**
     * Spinner captions built in onCreate, one per schedule and in the same order as jadwalList.
     */
    private ArrayList labels;
    /**
     * Backing list handed to AttendanceAdapter by reference; every loader mutates this same
     * instance and then notifies the adapter, so it must never be reassigned after the adapter is
     * created.
     */
    List<Mahasiswa> attendanceList;
    RecyclerView.Adapter adapter;
    /**
     * Sort choices; the index picked in the dialog (0, 1 or 2) selects the sort value nim, nama or
     * status sent to the server.
     */
    CharSequence[]sortOptions={" NIM "," Nama "," Status "};
    /**
     * One ProgressDialog reused by every request; each load sets its message, shows it, and the
     * response or error callback cancels it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the sort dialog built by the filter action.
     */
    AlertDialog dialog;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * hadir through belumDiketahui keep the last counts from the info request as raw strings;
     * kodeJadwal is the schedule code those counts are requested for.
     */
    String hadir,
            total,
            cekal,
            sakit,
            izin,
            tidakHadir,
            belumDiketahui,
            kodeJadwal;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_hasil);
        jadwalList=new ArrayList<>();
        labels=new ArrayList<>();
        // The extra must be a serialized ArrayList of ExamSchedule; the loop below and the get(0)
        // after it assume it is present and has at least one entry.
        Intent intent = getIntent();
        // Get jadwal ujian
        jadwalList=(ArrayList<ExamSchedule>) intent.getSerializableExtra("jadwalUjian");
        // Siapkan label spinner
        for (int i=0;i<jadwalList.size();i++) {

            // Jadwal dengan indeks genap diberi kelompok "1"
            if (i%2==0){
                // Positions 0, 2, 4 and so on are forced to group 1, overwriting the incoming
                // kelompok; odd positions keep theirs. This value is later sent as the kelompok
                // query parameter, so it changes which attendance rows the server returns.
                jadwalList.get(i).kelompok="1";
            }

            // Caption joins namaPk, kelasPararel and kelompok with single spaces, e.g. TI, A and 1
            // give TI A 1.
            labels.add(
                    jadwalList.get(i).namaPk
                    +" "+ jadwalList.get(i).kelasPararel
                    +" "+ jadwalList.get(i).kelompok);
        }

        // Seeds kodeJadwal from the first schedule so the info action has a code even before any
        // attendance list has loaded.
        kodeJadwal=jadwalList.get(0).kodeJadwal;

        attendanceList=new ArrayList<>();
        // The adapter set below receives the same attendanceList instance that all request
        // callbacks fill.
        recyclerView= (RecyclerView) findViewById(R.id.recyclerviewTemp);
        layoutManager= new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new AttendanceAdapter(this,attendanceList);
        recyclerView.setAdapter(adapter);
        // Created once here; every later request reuses it rather than making a new dialog.
        progressDialog=new ProgressDialog(this);


        BottomNavigationView bottomNavigationView=(BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Final reference so the anonymous callbacks can use this activity as the context for the
        // info dialog.
        final Attendance_hasil activity=this;

        // Bottom navigation drives the two extra actions: re-sorting the current list and showing
        // attendance counts.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // The filter and info branches return true, as does the fall-through after
                        // the switch, so every tapped item is shown as selected.
                        switch (item.getItemId()){
                            case R.id.action_filter:

                                // Single-choice dialog with nothing pre-checked (-1); tapping an
                                // option immediately triggers a reload and closes the dialog.
                                AlertDialog.Builder sortDialog= new AlertDialog.Builder(Attendance_hasil.this);
                                sortDialog.setTitle("Urut Berdasarkan :");
                                sortDialog.setSingleChoiceItems(sortOptions, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The three cases differ only in the sort value. Each
                                        // reloads the schedule currently selected in the spinner,
                                        // which relies on onCreateOptionsMenu having already
                                        // created spinner.
                                        switch (which){
                                            case 0:
                                                // Cleared before the request so the response
                                                // replaces the previous rows instead of appending to
                                                // them.
                                                attendanceList.clear();

                                                // Ambil jadwal ujian
                                                final ExamSchedule jadwalUjian=jadwalList.get(spinner.getSelectedItemPosition());

                                                // ProgressDialog pada loading
                                                progressDialog.setMessage("Mengambil Data");
                                                // Non-cancelable, so the user cannot start another
                                                // load while this one runs; only the response or
                                                // error callback closes it.
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();

                                                // Query values are concatenated as they are from the
                                                // selected schedule; sort=nim asks the server to
                                                // order rows by student number.
                                                String urlJadwal="https://exam-server.example/api/ambilDaftarHadirUjian.php?" +
                                                        "kode_pk="+jadwalUjian.kodePk+
                                                        "&semester="+jadwalUjian.semester+
                                                        "&kode_mk="+jadwalUjian.kodeMk+
                                                        "&jenis_semester="+jadwalUjian.jenisSemester+
                                                        "&kelompok="+jadwalUjian.kelompok+
                                                        "&kelas_pararel="+jadwalUjian.kelasPararel+
                                                        "&sort="+"nim"+
                                                        "&jenis_ujian="+jadwalUjian.jenisUjian;

                                                // No method is given, so Volley sends a GET and
                                                // expects the body to be a JSON array of student
                                                // rows.
                                                JsonArrayRequest jsonArrayRequest3 =new JsonArrayRequest(
                                                        urlJadwal,
                                                        new Response.Listener<JSONArray>() {
                                                            @Override
                                                            public void onResponse(JSONArray response) {
                                                                // The progress dialog is closed first so it is gone
                                                                // even if parsing below skips rows.
                                                                progressDialog.cancel();
                                                                Mahasiswa mahasiswa;
                                                                // Each array element becomes one Mahasiswa. A row
                                                                // missing any of the five keys throws JSONException
                                                                // inside the try, so that row is skipped and the
                                                                // remaining rows still load.
                                                                for(int i=0;i<response.length();i++){
                                                                    try {
                                                                        JSONObject obj= response.getJSONObject(i);
                                                                        mahasiswa=new Mahasiswa();
                                                                        mahasiswa.nim=obj.getString("nim");
                                                                        mahasiswa.nama=obj.getString("nama");
                                                                        mahasiswa.status=obj.getString("status");
                                                                        mahasiswa.keterangan=obj.getString("keterangan");
                                                                        // Every row overwrites kodeJadwal, so after the loop
                                                                        // it holds the last row's value, which the info
                                                                        // action sends later; an empty array leaves the
                                                                        // previous value in place.
                                                                        kodeJadwal=obj.getString("kode_jadwal");
                                                                        attendanceList.add(mahasiswa);
                                                                    }catch (JSONException e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                // Notified once after the loop, so the RecyclerView
                                                                // redraws a single time for the whole batch.
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // On failure the list stays empty from the earlier
                                                                // clear, and the user only sees a short toast.
                                                                progressDialog.cancel();
                                                                Toast.makeText(Attendance_hasil.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );

                                                // Added to the application-wide Volley queue; Volley
                                                // delivers the callbacks on the main thread, so they
                                                // can touch views directly.
                                                AppController.getInstance().addToRequestQueue(jsonArrayRequest3);
                                                break;
                                            // Same flow as case 0, but the server is asked to
                                            // order by name.
                                            case 1:
                                                attendanceList.clear();

                                                // Ambil jadwal ujian
                                                final ExamSchedule jadwalUjian1=jadwalList.get(spinner.getSelectedItemPosition());

                                                // ProgressDialog pada loading
                                                progressDialog.setMessage("Mengambil Data");
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();

                                                // Identical to the nim query except sort=nama.
                                                String urlJadwal1="https://exam-server.example/api/ambilDaftarHadirUjian.php?" +
                                                        "kode_pk="+jadwalUjian1.kodePk+
                                                        "&semester="+jadwalUjian1.semester+
                                                        "&kode_mk="+jadwalUjian1.kodeMk+
                                                        "&jenis_semester="+jadwalUjian1.jenisSemester+
                                                        "&kelompok="+jadwalUjian1.kelompok+
                                                        "&kelas_pararel="+jadwalUjian1.kelasPararel+
                                                        "&sort="+"nama"+
                                                        "&jenis_ujian="+jadwalUjian1.jenisUjian;

                                                JsonArrayRequest jsonArrayRequest4 =new JsonArrayRequest(
                                                        urlJadwal1,
                                                        new Response.Listener<JSONArray>() {
                                                            @Override
                                                            public void onResponse(JSONArray response) {
                                                                progressDialog.cancel();
                                                                Mahasiswa mahasiswa;
                                                                for(int i=0;i<response.length();i++){
                                                                    try {
                                                                        JSONObject obj= response.getJSONObject(i);
                                                                        mahasiswa=new Mahasiswa();
                                                                        mahasiswa.nim=obj.getString("nim");
                                                                        mahasiswa.nama=obj.getString("nama");
                                                                        mahasiswa.status=obj.getString("status");
                                                                        mahasiswa.keterangan=obj.getString("keterangan");
                                                                        kodeJadwal=obj.getString("kode_jadwal");
                                                                        attendanceList.add(mahasiswa);
                                                                    }catch (JSONException e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                progressDialog.cancel();
                                                                Toast.makeText(Attendance_hasil.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );

                                                AppController.getInstance().addToRequestQueue(jsonArrayRequest4);
                                                break;
                                            // Same flow again, ordering by attendance status.
                                            case 2:
                                                attendanceList.clear();

                                                // Ambil jadwal ujian
                                                final ExamSchedule jadwalUjian2=jadwalList.get(spinner.getSelectedItemPosition());

                                                // ProgressDialog pada loading
                                                progressDialog.setMessage("Mengambil Data");
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();

                                                // Identical to the nim query except sort=status.
                                                String urlJadwal2="https://exam-server.example/api/ambilDaftarHadirUjian.php?" +
                                                        "kode_pk="+jadwalUjian2.kodePk+
                                                        "&semester="+jadwalUjian2.semester+
                                                        "&kode_mk="+jadwalUjian2.kodeMk+
                                                        "&jenis_semester="+jadwalUjian2.jenisSemester+
                                                        "&kelompok="+jadwalUjian2.kelompok+
                                                        "&kelas_pararel="+jadwalUjian2.kelasPararel+
                                                        "&sort="+"status"+
                                                        "&jenis_ujian="+jadwalUjian2.jenisUjian;

                                                JsonArrayRequest jsonArrayRequest5 =new JsonArrayRequest(
                                                        urlJadwal2,
                                                        new Response.Listener<JSONArray>() {
                                                            @Override
                                                            public void onResponse(JSONArray response) {
                                                                progressDialog.cancel();
                                                                Mahasiswa mahasiswa;
                                                                for(int i=0;i<response.length();i++){
                                                                    try {
                                                                        JSONObject obj= response.getJSONObject(i);
                                                                        mahasiswa=new Mahasiswa();
                                                                        mahasiswa.nim=obj.getString("nim");
                                                                        mahasiswa.nama=obj.getString("nama");
                                                                        mahasiswa.status=obj.getString("status");
                                                                        mahasiswa.keterangan=obj.getString("keterangan");
                                                                        kodeJadwal=obj.getString("kode_jadwal");
                                                                        attendanceList.add(mahasiswa);
                                                                    }catch (JSONException e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                progressDialog.cancel();
                                                                Toast.makeText(Attendance_hasil.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );

                                                AppController.getInstance().addToRequestQueue(jsonArrayRequest5);
                                                break;
                                        }
                                        // dialog here is the callback parameter, which shadows the
                                        // field of the same name; it closes the sort dialog right
                                        // after the choice while the queued request keeps running.
                                        dialog.dismiss();
                                    }
                                });

                                // Stored in the field before showing.
                                dialog = sortDialog.create();
                                dialog.show();
                                return true;


                            // Fetches summary counts for kodeJadwal, i.e. the code from the most
                            // recent successful list load, or the first schedule's code if none
                            // has loaded yet.
                            case R.id.action_info:
                                progressDialog.setMessage("Mengambil Data");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // Only kode_jadwal is sent; if the last list load failed, the
                                // counts still belong to the previously loaded schedule rather
                                // than the spinner's current one.
                                String urlJadwal="https://exam-server.example/api/liatInfoJumlahUjian.php?" +
                                        "kode_jadwal="+kodeJadwal;

                                JsonArrayRequest jsonArrayRequest6 =new JsonArrayRequest(
                                        urlJadwal,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                progressDialog.cancel();
                                                // If several rows come back, the last row's values
                                                // win. A row missing a key throws after the earlier
                                                // keys were assigned, so fields from different rows
                                                // can mix.
                                                for(int i=0;i<response.length();i++){
                                                    try {
                                                        JSONObject obj= response.getJSONObject(i);
                                                        hadir=obj.getString("hadir");
                                                        total=obj.getString("total");
                                                        cekal=obj.getString("cekal");
                                                        sakit=obj.getString("sakit");
                                                        izin=obj.getString("izin");
                                                        belumDiketahui=obj.getString("belum_diketahui");
                                                        tidakHadir=obj.getString("tidak_hadir");
                                                    }catch (JSONException e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The dialog is built inside the response callback
                                                // so it only appears once the counts have arrived.
                                                LayoutInflater Li = LayoutInflater.from(activity);
                                                View viewDialog = Li.inflate(R.layout.dialog_info, null);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        activity);
                                                builder.setView(viewDialog);

                                                // Each TextView is looked up in the inflated dialog
                                                // view, not the activity layout, since these ids
                                                // exist only in dialog_info.
                                                TextView tvHadir=(TextView) viewDialog.findViewById(R.id.txt_jumlah_hadir);
                                                TextView tvTdkHadir=(TextView) viewDialog.findViewById(R.id.txt_jumlah_tiadak_hadir);
                                                TextView tvSakit=(TextView) viewDialog.findViewById(R.id.txt_sakit);
                                                TextView tvCekal=(TextView) viewDialog.findViewById(R.id.txt_cekal);
                                                TextView tvIzin=(TextView) viewDialog.findViewById(R.id.txt_izin);
                                                TextView tvBelumDiketahui=(TextView) viewDialog.findViewById(R.id.txt_tanpa_keterangan);
                                                TextView tvTotal=(TextView) viewDialog.findViewById(R.id.txt_total_mahasiswa);

                                                // Values are shown exactly as the server sent them,
                                                // with no number formatting or totals computed
                                                // locally.
                                                tvHadir.setText(hadir);
                                                tvTdkHadir.setText(tidakHadir);
                                                tvSakit.setText(sakit);
                                                tvCekal.setText(cekal);
                                                tvIzin.setText(izin);
                                                tvBelumDiketahui.setText(belumDiketahui);
                                                tvTotal.setText(total);

                                                // Cancelable, so back or a tap outside closes it;
                                                // nothing else keeps a reference to this dialog.
                                                builder.setCancelable(true);
                                                builder.create().show();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progressDialog.cancel();
                                                Toast.makeText(Attendance_hasil.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );

                                AppController.getInstance().addToRequestQueue(jsonArrayRequest6);
                                return true;
                        }
                        // Any other menu item reaches here and is also reported as handled.
                        return true;
                    }
                }
        );

    }

    /**
     * Builds the action-bar spinner that selects the schedule; until this runs the spinner field
     * is null, and the sort dialog depends on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // Tambahkan spinner pada action bar

        getMenuInflater().inflate(R.menu.menu_spin, menu);
        // The spinner is the action view of the menu item declared in menu_spin.
        spinner = (Spinner) menu.findItem(R.id.spinner).getActionView();

        // Backed by labels from onCreate, so spinner position n corresponds to jadwalList index n.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, labels);
        // Closed spinner uses custom_spinner, while the open drop-down uses the platform's
        // standard item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Android normally calls onItemSelected once when the spinner is first laid out, so this
        // listener also performs the initial load for position 0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared so the new schedule's rows replace the old schedule's rows.
                attendanceList.clear();

                // Ambil jadwal ujian
                final ExamSchedule jadwalUjian=jadwalList.get(spinner.getSelectedItemPosition());

                // ProgressDialog pada loading
                progressDialog.setMessage("Mengambil Data");
                // Blocks interaction until this schedule's rows arrive or the request fails.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Always sorts by nim when the schedule changes, whatever option was last picked
                // in the sort dialog.
                String urlJadwal="https://exam-server.example/api/ambilDaftarHadirUjian.php?" +
                        "kode_pk="+jadwalUjian.kodePk+
                        "&semester="+jadwalUjian.semester+
                        "&kode_mk="+jadwalUjian.kodeMk+
                        "&jenis_semester="+jadwalUjian.jenisSemester+
                        "&kelompok="+jadwalUjian.kelompok+
                        "&kelas_pararel="+jadwalUjian.kelasPararel+
                        "&sort="+"nim"+
                        "&jenis_ujian="+jadwalUjian.jenisUjian;

                // GET request for the newly selected schedule's student rows.
                JsonArrayRequest jsonArrayRequest2 =new JsonArrayRequest(
                        urlJadwal,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                progressDialog.cancel();
                                Mahasiswa mahasiswa;
                                // Same parsing as the sort loads: one Mahasiswa per complete row,
                                // incomplete rows skipped.
                                for(int i=0;i<response.length();i++){
                                    try {
                                        JSONObject obj= response.getJSONObject(i);
                                        mahasiswa=new Mahasiswa();
                                        mahasiswa.nim=obj.getString("nim");
                                        mahasiswa.nama=obj.getString("nama");
                                        mahasiswa.status=obj.getString("status");
                                        mahasiswa.keterangan=obj.getString("keterangan");
                                        // Keeps kodeJadwal in step with the newly selected
                                        // schedule so the info action reports counts for it.
                                        kodeJadwal=obj.getString("kode_jadwal");
                                        attendanceList.add(mahasiswa);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                                // Qualified with Attendance_hasil.this because the local
                                // ArrayAdapter named adapter in this method shadows the field
                                // here.
                                Attendance_hasil.this.adapter.notifyDataSetChanged();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.cancel();
                                Toast.makeText(Attendance_hasil.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                            }
                        }
                );

                AppController.getInstance().addToRequestQueue(jsonArrayRequest2);

                // Shows the chosen caption at once, before the response arrives.
                Toast.makeText(parent.getContext(),
                        spinner.getSelectedItem().toString(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Returning true lets the menu, and so the spinner, be displayed.
        return true;
    }

}
