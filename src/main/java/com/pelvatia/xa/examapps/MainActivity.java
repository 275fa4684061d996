/*
 * Runs the home screen of an exam app. It reads the logged-in employee Payload from the launching
 * Intent, shows or hides menu cards by the first letter of its status, and fills the navigation
 * drawer header. The floating button and the scan, violation and susulan ids handled in onClick
 * open a text-entry dialog. Its Send button runs a Volley JSON array lookup through the
 * AppController queue, copies the returned fields into a Mahasiswa or ExamSchedule, and then
 * either starts the matching detail activity or shows a reusable not-found dialog. The Scan
 * buttons instead open QRScan after a camera permission check, tagging the Intent with an
 * "activity" extra that names the calling flow. Every child activity here is started with request
 * code 1.
 */
package com.pelvatia.xa.examapps;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;
import com.pelvatia.xa.examapps.objek.Mahasiswa;
import com.pelvatia.xa.examapps.objek.Payload;
import com.pelvatia.xa.examapps.prefs.CredentialStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    /**
     * Menu cards from activity_main. onCreate changes the visibility of scan, violation, susulan
     * and null by employee status, while attendance and penyerahan keep whatever visibility the
     * layout gives them.
     */
    private CardView cardScan;
    private CardView cardAttendance;
    private CardView cardViolation;
    private CardView cardSusulan;
    private CardView cardPenyerahan;
    private CardView cardNull;
    private TextView nameText;
    private TextView statusText;
    /**
     * Logged-in employee read from the "peg" extra. It stays null when that extra is absent, and
     * it is forwarded as the "pegawai" extra to the lookup result screens and to QRScan.
     */
    Payload pegawai;
    /**
     * One-character string holding the first letter of pegawai.status, compared case-insensitively
     * against "D" and "Z".
     */
    private String statusCode;
    /**
     * Value of the "url_website" extra, shown in the about dialog; it stays null when the "peg"
     * extra is missing because it is read inside the same branch.
     */
    private String websiteUrl;
    /**
     * Single progress dialog used by the schedule lookup. It is made non-cancelable there, so both
     * the success and the error callback must cancel it or it stays on screen.
     */
    ProgressDialog progressDialog;
    /**
     * Builder for the not-found dialog of the floating-button student lookup; its Scan button
     * leads to startMahasiswaScan.
     */
    AlertDialog.Builder notFoundDialogMhs;
    /**
     * Builder shared by the schedule, violation and susulan lookups. Each use sets the title and
     * both buttons again, so create() builds a dialog with the listeners of the flow that called
     * it last, replacing those set by an earlier flow.
     */
    AlertDialog.Builder notFoundDialog;
    /**
     * Schedule parsed by the most recent schedule lookup. A new instance is assigned on every
     * response, so the object already handed to AbsenUjianMhs is not touched by later lookups
     * here.
     */
    ExamSchedule jadwalUjian;
    /**
     * Armed by the first back press outside the drawer and cleared 2000 ms later; a second press
     * while it is true closes the app.
     */
    boolean backPressedOnce = false;

    /**
     * Binds the views, applies the status-based card visibility, installs the floating-button
     * lookup dialog, the drawer toggle and the navigation listener, then fills the drawer header.
     * The card branch and the header branch both test the "peg" extra, so without it the cards and
     * the header keep their layout state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        cardScan = (CardView) findViewById(R.id.btn_scan);
        cardAttendance = (CardView) findViewById(R.id.btn_attendance);
        cardViolation = (CardView) findViewById(R.id.btn_violation);
        cardSusulan = (CardView) findViewById(R.id.btn_susulan);
        cardPenyerahan = (CardView) findViewById(R.id.btn_penyerahan);
        cardNull = (CardView) findViewById(R.id.btn_null);
        // The progress dialog and both builders are created once here and reused by every click,
        // so settings made on them persist between uses.
        progressDialog = new ProgressDialog(this);
        notFoundDialogMhs = new AlertDialog.Builder(this);
        notFoundDialog = new AlertDialog.Builder(this);
        Intent i = getIntent();
        // Without the "peg" extra, pegawai, statusCode and websiteUrl stay null and the card setup
        // is skipped entirely.
        if (i.getSerializableExtra("peg") != null) {
            pegawai = (Payload) i.getSerializableExtra("peg");
            // The first letter of the employee status decides which menu cards are shown
            statusCode = Character.toString(pegawai.status.charAt(0));
            websiteUrl = i.getStringExtra("url_website");
            // Worked example: a status starting with "d" or "D" gives statusCode "D" and hides
            // scan, violation, susulan and null with GONE, so they take no space and only
            // attendance and penyerahan remain.
            if(statusCode.equalsIgnoreCase("D")) {
                cardScan.setVisibility(View.GONE);
                cardViolation.setVisibility(View.GONE);
                cardSusulan.setVisibility(View.GONE);
                cardNull.setVisibility(View.GONE);
            } else {
                // For "Z" the three cards are made visible. Any other first letter, e.g. status
                // "Ab" giving "A", shows scan and violation but makes susulan INVISIBLE, which
                // still keeps its space in the layout. Neither branch changes cardNull.
                if(statusCode.equalsIgnoreCase("Z")) {
                    cardScan.setVisibility(View.VISIBLE);
                    cardSusulan.setVisibility(View.VISIBLE);
                    cardViolation.setVisibility(View.VISIBLE);
                } else {
                    cardScan.setVisibility(View.VISIBLE);
                    cardSusulan.setVisibility(View.INVISIBLE);
                    cardViolation.setVisibility(View.VISIBLE);
                }
            }
        }
        // The floating button opens an entry dialog whose text is sent as the nim query parameter
        // of the student lookup.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(MainActivity.this);
                View promptsView = li.inflate(R.layout.user_input_dialog_box, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setView(promptsView);
                // Declared final so the anonymous Send listener can read the field when the button
                // is pressed.
                final EditText userInput = (EditText) promptsView.findViewById(R.id.userInputDialog);

                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // The input is upper-cased with the default locale and then
                                // percent-encoded by Uri.encode, so spaces, ampersands or equals
                                // signs in it cannot break the query string.
                                String uInput = userInput.getText().toString().toUpperCase();
                                String uri = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=nim&nim="+Uri.encode(uInput);
                                // Volley delivers both callbacks on the main thread, which lets
                                // them start activities and show dialogs directly.
                                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(uri, new Response.Listener() {
                                    @Override
                                    public void onResponse(Object result) {
                                        JSONArray response = (JSONArray) result;
                                        // One Mahasiswa is filled for all rows, so with several
                                        // rows each field ends with the last row's value. A row
                                        // missing a key throws JSONException at that key, which
                                        // keeps the fields already set from that row, leaves the
                                        // rest as they were, and only prints the stack trace.
                                        final Mahasiswa mahasiswa = new Mahasiswa();
                                        for (int i = 0; i < response.length(); i++) {
                                            try {
                                                JSONObject obj = response.getJSONObject(i);
                                                mahasiswa.nim = obj.getString("nim");
                                                mahasiswa.nama = obj.getString("nama");
                                                mahasiswa.status = obj.getString("status");
                                                mahasiswa.diubah = obj.getString("diubah");
                                                mahasiswa.wajibLapor = obj.getString("wajib_lapor");
                                                mahasiswa.namaPenyita = obj.getString("nama_penyita");
                                                mahasiswa.namaPk2 = obj.getString("nama_pk_2");
                                                // getInt accepts a JSON number or a numeric string;
                                                // any other value throws JSONException and stops the
                                                // copying of that row.
                                                mahasiswa.semester = obj.getInt("semester");
                                                mahasiswa.keterangan = obj.getString("keterangan");
                                                // kelas joins kelas_pararel and kelompok with one
                                                // space, e.g. "A" and "2" give "A 2", while kelompok
                                                // is also stored on its own below.
                                                mahasiswa.kelas = obj.getString("kelas_pararel")+" "+obj.getString("kelompok");
                                                mahasiswa.kodeKelas = obj.getString("kode_kelas");
                                                mahasiswa.namaPk = obj.getString("nama_pk");
                                                mahasiswa.kodePk = obj.getString("kode_pk");
                                                mahasiswa.kelompok = obj.getString("kelompok");
                                                mahasiswa.tingkat = obj.getString("tingkat");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Any non-empty array, e.g. 2 rows, opens
                                        // MahasiswaActivity with the last row's data. An empty
                                        // array shows the not-found dialog.
                                        if(response.length() > 0) {
                                            Intent i = new Intent(MainActivity.this,MahasiswaActivity.class);
                                            i.putExtra("mahasiswa",mahasiswa);
                                            i.putExtra("pegawai",pegawai);
                                            startActivityForResult(i,1);
                                        } else {
                                            // This dialog is non-cancelable, so the user has to
                                            // choose Scan, which calls startMahasiswaScan, or the
                                            // button that cancels it.
                                            notFoundDialogMhs.setTitle("Data Tidak Ditemukan !");
                                            notFoundDialogMhs
                                                    .setCancelable(false)
                                                    .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            startMahasiswaScan();
                                                        }
                                                    })
                                                    .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            notFoundDialogMhs.create().show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network failures and responses Volley cannot parse as a
                                        // JSON array only show a short toast; the request is not
                                        // retried.
                                        Toast.makeText(MainActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();

                                    }
                                });
                                // Enqueues the request on the queue held by AppController. The
                                // entry dialog has already closed by now, because AlertDialog
                                // buttons dismiss it on click.
                                AppController.getInstance().addToRequestQueue(jsonArrayRequest);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Scan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startMahasiswaScan();
                            }
                        });
                AlertDialog b = alertDialogBuilder.create();
                b.show();
            }
        });

        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets that
        // icon to match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The toolbar is drawn above its sibling views, and the empty title keeps the action bar
        // from showing the default activity label.
        toolbar.bringToFront();
        getSupportActionBar().setTitle("");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are delivered to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // Name and status come from the first header view of the navigation view and are filled
        // only when the employee extra exists.
        View headerView = navigationView.getHeaderView(0);
        nameText = (TextView)headerView.findViewById(R.id.txt_nama);
        statusText = (TextView)headerView.findViewById(R.id.txt_status);

        if(i.getSerializableExtra("peg") != null) {
            nameText.setText(pegawai.nama);
            statusText.setText(pegawai.status);
        }

        // Registers this activity's onClick for the scan card, which then opens the schedule code
        // dialog.
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    /**
     * This override and the onPause override below only call through to the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An open drawer is closed first. Otherwise the first press arms backPressedOnce and shows a
     * toast, and a second press within 2000 ms calls finishAffinity, which finishes this activity
     * and the activities below it in the task that share its affinity.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                // The return matters: without it the flag would be re-armed and the toast shown
                // again while the app is closing.
                finishAffinity();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, "Tekan tombol kembali lagi untuk keluar", Toast.LENGTH_SHORT).show();

            // The Handler is bound to the main looper, so the reset runs on the UI thread. For
            // example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only
            // show the toast twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Returns true without inflating any resource, so this activity adds no items to the options
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings item is consumed without any action; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles drawer items and closes the drawer after every branch. It returns true, so the
     * tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The dashboard item is matched only so that it does nothing except close the drawer
        // below.
        if (id == R.id.nav_dashboard) {
        } else if (id == R.id.nav_logout) {
            // Logout overwrites the stored username and password through CredentialStore before
            // opening LoginActivity. finish removes this screen so that back does not return to
            // it.
            CredentialStore.saveUsername("",MainActivity.this);
            CredentialStore.savePassword("",MainActivity.this);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();

        } else if (id == R.id.nav_about) {
            // The about dialog shows websiteUrl, which is null when the activity started without
            // the employee extra.
            LayoutInflater li = LayoutInflater.from(MainActivity.this);
            View promptsView = li.inflate(R.layout.dialog_about, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            TextView txtWebsite = (TextView) promptsView.findViewById(R.id.txt_website);
            txtWebsite.setText(websiteUrl);
            AlertDialog b = alertDialogBuilder.create();
            b.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens QRScan for the exam or penyerahan flow once camera permission is granted. Without the
     * permission it only requests it and returns, so the user has to tap again after granting.
     * mode "ujian" in any case keeps the "activity" extra "MainActivity", and any other value
     * replaces it with "penyerahan"; e.g. "penyerahan" and "xyz" both give "penyerahan". mode must
     * not be null.
     */
    public void startQrScan(String mode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA }, 1);
        } else {
            Intent i = new Intent(MainActivity.this,QRScan.class);
            i.putExtra("pegawai",pegawai);
            i.putExtra("activity", "MainActivity");
            if(!mode.equalsIgnoreCase("ujian")) {
                i.putExtra("activity", "penyerahan");
            }
            startActivityForResult(i,1);
        }
    }

    /**
     * Request code 1 is shared by every camera request in this class, so a denial shows the same
     * centered toast whichever flow asked. An empty grantResults array, which happens when the
     * request is interrupted, counts as a denial. A grant starts nothing by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(this, "PERMISSIONS NEEDED", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * Uses the same permission gate as startQrScan but tags the scan with "nav_mahasiswa". It is
     * called from the floating-button dialog and from that dialog's not-found dialog.
     */
    public void startMahasiswaScan() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA }, 1);
        } else {
            Intent i = new Intent(MainActivity.this,QRScan.class);
            i.putExtra("pegawai",pegawai);
            i.putExtra("activity", "nav_mahasiswa");
            startActivityForResult(i,1);
        }
    }

    /**
     * Dispatches by view id. Scan opens the schedule code dialog, attendance starts Attendance,
     * violation and susulan open student-number dialogs with their own target activities and scan
     * tags, and penyerahan goes to startQrScan.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_scan) {
            LayoutInflater li = LayoutInflater.from(MainActivity.this);
            View promptsView = li.inflate(R.layout.user_input_dialog_box_jadwal, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            final EditText userInput = (EditText) promptsView.findViewById(R.id.userInputDialog);

            alertDialogBuilder
                    .setCancelable(true)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Final because the response listener stores it as the schedule's
                            // codes.
                            final String uInput = userInput.getText().toString().toUpperCase();
                            // The progress dialog is non-cancelable, so it blocks the screen until
                            // one of the two callbacks cancels it.
                            progressDialog.setMessage("Mengambil Data...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // This lookup passes the typed text as the qr_code parameter of the
                            // schedule endpoint, not as a nim.
                            String uri = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/liatJadwalUjian.php?qr_code="+ Uri.encode(uInput);
                            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(uri, new Response.Listener() {
                                @Override
                                public void onResponse(Object result) {
                                    JSONArray response = (JSONArray) result;
                                    progressDialog.cancel();
                                    // A fresh ExamSchedule for every response. Its fields come
                                    // from the last row, and jumlahMahasiswa is set to 0 instead
                                    // of being read from the server.
                                    jadwalUjian = new ExamSchedule();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            // kodeQr and kodeJadwal both take the upper-cased
                                            // typed code, not a server field.
                                            jadwalUjian.kodeQr = uInput;
                                            jadwalUjian.kodeJadwal = uInput;
                                            jadwalUjian.kodePk = obj.getString("kode_pk");
                                            jadwalUjian.namaPk = obj.getString("nama_pk");
                                            jadwalUjian.kelasPararel = obj.getString("kelas_pararel");
                                            jadwalUjian.namaMk = obj.getString("nama_mk");
                                            jadwalUjian.kodeMk = obj.getString("kode_mk");
                                            jadwalUjian.namaKoordinator = obj.getString("nama_koordinator");
                                            jadwalUjian.tanggal = obj.getString("tanggal");
                                            jadwalUjian.jamMulai = obj.getString("jam_mulai");
                                            jadwalUjian.jamSelesai = obj.getString("jam_selesai");
                                            jadwalUjian.kelompok = obj.getString("kelompok");
                                            jadwalUjian.ruang = obj.getString("ruang");
                                            jadwalUjian.jumlahMahasiswa = 0;
                                            jadwalUjian.semester = obj.getInt("semester");
                                            jadwalUjian.pengawas1 = obj.getString("pengawas_1");
                                            jadwalUjian.pengawas2 = obj.getString("pengawas_2");
                                            jadwalUjian.pns1 = obj.getString("pns_1");
                                            jadwalUjian.pns2 = obj.getString("pns_2");
                                            jadwalUjian.jenisUjian = obj.getString("jenis_ujian");
                                            jadwalUjian.jenisSemester = obj.getString("jenis_semester");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Exactly one row opens AbsenUjianMhs with the "activity"
                                    // extra "QRScan". Zero rows, or for example 3 rows, show the
                                    // not-found dialog instead.
                                    if(response.length() == 1) {
                                        Intent i = new Intent(MainActivity.this,AbsenUjianMhs.class);
                                        i.putExtra("activity","QRScan");
                                        i.putExtra("pegawai",pegawai);
                                        i.putExtra("jadwalUjian",jadwalUjian);
                                        startActivityForResult(i,1);
                                    } else {
                                        notFoundDialog.setTitle("Data Tidak Ditemukan !");
                                        notFoundDialog
                                                .setCancelable(false)
                                                .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        startQrScan("ujian");
                                                    }
                                                })
                                                .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        notFoundDialog.create().show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Cancels the progress dialog first, since the user cannot
                                    // dismiss it.
                                    progressDialog.cancel();
                                    Toast.makeText(MainActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();

                                }
                            });
                            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton("Scan", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startQrScan("ujian");
                        }
                    });
            AlertDialog b = alertDialogBuilder.create();
            b.show();

        } else if (v.getId() == R.id.btn_attendance) {
            // Attendance receives only the "activity" tag and no employee extra.
            Intent i = new Intent(MainActivity.this,Attendance.class);
            i.putExtra("activity", "attendance");
            startActivityForResult(i, 1);
        } else if (v.getId() == R.id.btn_violation) {
            LayoutInflater li = LayoutInflater.from(MainActivity.this);
            View promptsView = li.inflate(R.layout.user_input_dialog_box, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            final EditText userInput = (EditText) promptsView.findViewById(R.id.userInputDialog);
            alertDialogBuilder
                    .setCancelable(true)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // This is the same nim lookup as the floating button, but it copies
                            // fewer fields, with no kode_kelas, and it requires exactly one row
                            // before opening MahasiswaViolation.
                            String uInput = userInput.getText().toString().toUpperCase();
                            String uri = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=nim&nim="+ Uri.encode(uInput);
                            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(uri, new Response.Listener() {
                                @Override
                                public void onResponse(Object result) {
                                    JSONArray response = (JSONArray) result;
                                    Mahasiswa mahasiswa = new Mahasiswa();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            mahasiswa.nim = obj.getString("nim");
                                            mahasiswa.nama = obj.getString("nama");
                                            mahasiswa.status = obj.getString("status");
                                            mahasiswa.diubah = obj.getString("diubah");
                                            mahasiswa.wajibLapor = obj.getString("wajib_lapor");
                                            mahasiswa.kodePk = obj.getString("kode_pk");
                                            mahasiswa.namaPenyita = obj.getString("nama_penyita");
                                            mahasiswa.namaPk2 = obj.getString("nama_pk_2");
                                            mahasiswa.kelompok = obj.getString("kelompok");
                                            mahasiswa.semester = obj.getInt("semester");
                                            mahasiswa.keterangan = obj.getString("keterangan");
                                            mahasiswa.kelas = obj.getString("kelas_pararel")+" "+obj.getString("kelompok");
                                            mahasiswa.tingkat = obj.getString("tingkat");
                                            mahasiswa.namaPk = obj.getString("nama_pk");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // One row opens MahasiswaViolation. Any other count shows the
                                    // shared not-found dialog, and both of its buttons in this
                                    // flow only cancel it.
                                    if(response.length() == 1) {
                                        Intent i = new Intent(MainActivity.this,MahasiswaViolation.class);
                                        i.putExtra("mahasiswa",mahasiswa);
                                        i.putExtra("pegawai",pegawai);
                                        startActivityForResult(i,1);
                                    } else {
                                        notFoundDialog.setTitle("Data Tidak Ditemukan !");
                                        notFoundDialog
                                                .setCancelable(false)
                                                .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        notFoundDialog.create().show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(MainActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();

                                }
                            });
                            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton("Scan", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Camera gate written inline, sending the "activity" tag "violation"
                            // to QRScan.
                            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.CAMERA }, 1);
                            } else {
                                Intent i = new Intent(MainActivity.this,QRScan.class);
                                i.putExtra("pegawai",pegawai);
                                i.putExtra("activity", "violation");
                                startActivityForResult(i,1);
                            }
                        }
                    });
            AlertDialog b = alertDialogBuilder.create();
            b.show();
        } else if (v.getId() == R.id.btn_susulan) {
            LayoutInflater li = LayoutInflater.from(MainActivity.this);
            View promptsView = li.inflate(R.layout.user_input_dialog_box, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            final EditText userInput = (EditText) promptsView.findViewById(R.id.userInputDialog);
            alertDialogBuilder
                    .setCancelable(true)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // The susulan lookup copies neither tingkat nor kode_kelas, and it
                            // requires exactly one row before opening Susulan.
                            String uInput = userInput.getText().toString().toUpperCase();
                            String uri = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=nim&nim="+ Uri.encode(uInput);
                            final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(uri, new Response.Listener() {
                                @Override
                                public void onResponse(Object result) {
                                    JSONArray response = (JSONArray) result;
                                    Mahasiswa mahasiswa = new Mahasiswa();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            mahasiswa.nim = obj.getString("nim");
                                            mahasiswa.nama = obj.getString("nama");
                                            mahasiswa.status = obj.getString("status");
                                            mahasiswa.diubah = obj.getString("diubah");
                                            mahasiswa.wajibLapor = obj.getString("wajib_lapor");
                                            mahasiswa.kodePk = obj.getString("kode_pk");
                                            mahasiswa.namaPenyita = obj.getString("nama_penyita");
                                            mahasiswa.namaPk2 = obj.getString("nama_pk_2");
                                            mahasiswa.namaPk = obj.getString("nama_pk");
                                            mahasiswa.kelompok = obj.getString("kelompok");
                                            mahasiswa.semester = obj.getInt("semester");
                                            mahasiswa.keterangan = obj.getString("keterangan");
                                            mahasiswa.kelas = obj.getString("kelas_pararel")+" "+obj.getString("kelompok");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // One row opens Susulan; any other count shows the shared
                                    // not-found dialog, and both of its buttons here only cancel
                                    // it.
                                    if(response.length() == 1) {
                                        Intent i = new Intent(MainActivity.this,Susulan.class);
                                        i.putExtra("mahasiswa",mahasiswa);
                                        i.putExtra("pegawai",pegawai);
                                        startActivityForResult(i,1);
                                    } else {
                                        notFoundDialog.setTitle("Data Tidak Ditemukan !");
                                        notFoundDialog
                                                .setCancelable(false)
                                                .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        notFoundDialog.create().show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(MainActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();

                                }
                            });
                            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton("Scan", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Camera gate written inline, sending the "activity" tag "susulan" to
                            // QRScan.
                            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.CAMERA }, 1);
                            } else {
                                Intent i = new Intent(MainActivity.this,QRScan.class);
                                i.putExtra("pegawai",pegawai);
                                i.putExtra("activity", "susulan");
                                startActivityForResult(i,1);
                            }
                        }
                    });
            AlertDialog b = alertDialogBuilder.create();
            b.show();
        } else if (v.getId() == R.id.btn_penyerahan) {
            // Penyerahan has no entry dialog and goes straight to the scanner in non-exam mode.
            startQrScan("penyerahan");
        }
    }
}
