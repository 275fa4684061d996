/*
 * Scans QR codes with the device camera and, by a mode string from the launching intent, either
 * checks scanned student numbers against a class list for exam attendance, looks a student up on
 * the campus server and opens a profile, violation or make-up screen, or looks up an exam schedule
 * and opens the attendance or hand-over screen. onCreate reads the mode and its extras, onResume
 * and onPause start and stop the camera, and handleResult dispatches each decoded text by mode.
 * Server lookups go through the Volley queue held by AppController, and every screen opened from
 * here uses request code 1, whose result onActivityResult inspects to decide whether to close this
 * one too.
 */
package com.pelvatia.xa.examapps;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.Result;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;
import com.pelvatia.xa.examapps.objek.Mahasiswa;
import com.pelvatia.xa.examapps.objek.Payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The activity is itself the scanner's result callback, so the view it registers in onResume
 * delivers each decoded code to handleResult.
 */
public class QRScan extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Staff payload from the "pegawai" extra, passed on as-is to every screen opened from here; it
     * stays null in the attendance and back-from-attendance modes, which never read it.
     */
    Payload staff;
    /**
     * Mode string from the "activity" extra; onCreate, handleResult and onBackPressed branch on it
     * case-insensitively, and nothing changes it after onCreate.
     */
    private String activity;
    /**
     * Student numbers of the class in attendance mode; a scan is accepted only if its first nine
     * characters equal one of these, ignoring case.
     */
    private ArrayList<String> listMahasiswa;
    /**
     * Barred student numbers; a scan matching one is refused even when it belongs to the class.
     */
    private ArrayList<String> nimListCekal;
    /**
     * Numbers accepted so far: it arrives from the caller, handleResult appends to it, and
     * finishWithResult hands it back, so numbers recorded before this screen opened already count
     * as duplicates.
     */
    private ArrayList<String> nimListAdd;
    /**
     * One builder shared by every dialog here; each use sets its title and buttons again before
     * create().
     */
    AlertDialog.Builder dialogBuilder;
    ZXingScannerView scannerView;
    /**
     * Schedule built from the latest schedule response and sent on as the "jadwalUjian" extra.
     */
    ExamSchedule jadwalUjian;
    /**
     * Modal spinner shown only while a schedule lookup is in flight.
     */
    ProgressDialog progressDialog;
    private AlertDialog.Builder alertBuilder;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        alertBuilder = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        dialogBuilder = new AlertDialog.Builder(this);
        scannerView = new ZXingScannerView(this);
        Intent intent = getIntent();
        // The mode is read once here and kept; every later branch compares against this field.
        this.activity = intent.getStringExtra("activity");
        System.out.println("Activity Sbelum : " + activity);
        // The main screen and the navigation, violation, make-up and hand-over modes need only the
        // staff payload from the intent.
        if (intent.getStringExtra("activity").equalsIgnoreCase("MainActivity")) {
            this.staff = (Payload) intent.getSerializableExtra("pegawai");
        } else if (activity.equalsIgnoreCase("absen_ujian_mhs_back")) {
            // nothing to load when coming back from the attendance screen
        } else if (activity.equalsIgnoreCase("nav_ujian") || activity.equalsIgnoreCase("nav_mahasiswa")
        || activity.equalsIgnoreCase("violation") || activity.equalsIgnoreCase("susulan")
        || activity.equalsIgnoreCase("penyerahan")) {
            this.staff = (Payload) intent.getSerializableExtra("pegawai");
        } else if (activity.equalsIgnoreCase("AbsenUjianMhs")) {
            // Attendance mode takes its three lists from the caller; listMahasiswa's size is read
            // right away, so the caller must supply it.
            listMahasiswa = intent.getStringArrayListExtra("listMahasiswa");
            nimListCekal = intent.getStringArrayListExtra("nimListCekal");
            nimListAdd = intent.getStringArrayListExtra("nimListAdd");
            System.out.println("Jumlah nimList : " + Integer.toString(listMahasiswa.size()));
        }
        // The scanner view is the whole layout; the camera itself starts only in onResume.
        setContentView(scannerView);
    }

    /**
     * Registers this activity as handler and opens the default camera each time the screen comes
     * to the front, including when a launched screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera(CameraUtils.getDefaultCameraId());
    }

    /**
     * Releases the camera whenever the screen leaves the front, so a launched screen or another
     * app can open it.
     */
    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    // Called by the scanner view with the decoded QR content
    @Override
    public final void handleResult(Result rawResult) {
        // The scanner pauses after delivering a result; resuming at once keeps decoding, while
        // branches that show a dialog or open a screen stop the camera themselves.
        scannerView.resumeCameraPreview(this);
        String hasilScan = rawResult.getText();

        // Both modes open the attendance screen for the scanned schedule code; the hand-over mode
        // uses the same lookup with kode 1.
        if (activity.equalsIgnoreCase("MainActivity") || activity.equalsIgnoreCase("nav_ujian")) {
            fetchSchedule(hasilScan, 0);
        } else if (activity.equalsIgnoreCase("AbsenUjianMhs")){
            // This branch needs no server: only the first nine characters count, so a scan of
            // "123456789ABC" is checked as "123456789", and a text under nine characters skips the
            // loop and falls through to the not-this-class dialog.
            String scannedNIM = rawResult.getText();
            // The camera stays off while a dialog is up; each dialog's first button restarts it
            // and its second returns the list.
            scannerView.stopCamera();
            // A text shorter than a NIM matches no student of the class.
            for (int i = 0; scannedNIM.length() >= 9 && i < listMahasiswa.size(); i++) {
                if (scannedNIM.substring(0,9).equalsIgnoreCase(listMahasiswa.get(i))) {
                    // Duplicates are checked before the barred list, so a number already recorded
                    // is reported as a duplicate even if it is also barred.
                    for (int a = 0; a < nimListAdd.size(); a++) {
                        if (scannedNIM.substring(0,9).equalsIgnoreCase(nimListAdd.get(a))) {
                            dialogBuilder.setTitle("Data Duplikat");
                            // The count shown is unchanged, since nothing was added.
                            dialogBuilder.setMessage("Jumlah Data : " + Integer.toString(nimListAdd.size()));
                            dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Restarts the camera stopped above; a dialog doesn't take the
                                    // activity out of the front, so onResume won't do it.
                                    dialog.cancel();
                                    scannerView.startCamera(CameraUtils.getDefaultCameraId());
                                }
                            }).setNegativeButton("Selesai", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Ends the session and returns the list to the caller as it
                                    // stands.
                                    finishWithResult();
                                }
                            });
                            dialogBuilder.create().show();
                            // Returning here skips both the barred check and the add.
                            return;
                        }
                    }
                    System.out.println("Size Cekal : " + nimListCekal.size());
                    // A barred number is refused and never added; the dialog's first button only
                    // resumes scanning.
                    for (int cekal = 0; cekal < nimListCekal.size(); cekal++) {
                        if (scannedNIM.substring(0,9).equalsIgnoreCase(nimListCekal.get(cekal))) {
                            dialogBuilder.setTitle("Data gagal Ditambahkan");
                            dialogBuilder.setMessage("Mahasiswa terkena Cekal !");
                            dialogBuilder.setCancelable(false).setPositiveButton("Tambah", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    scannerView.startCamera(CameraUtils.getDefaultCameraId());
                                }
                            }).setNegativeButton("Selesai", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finishWithResult();
                                }
                            });
                            dialogBuilder.create().show();
                            return;
                        }
                    }
                    // Stores the nine-character prefix, not the full scanned text, so later
                    // duplicate checks compare like with like.
                    nimListAdd.add(scannedNIM.substring(0,9));
                    System.out.println("nimListAdd.size() : " + Integer.toString(nimListAdd.size()));
                    String nim = scannedNIM.substring(0,9);
                    dialogBuilder.setTitle("Data Berhasil Ditambahkan");
                    // With two numbers already in the list, this shows the new number and a count
                    // of 3.
                    dialogBuilder.setMessage("NIM : " + nim + "\nJumlah Data : " + Integer.toString(nimListAdd.size()));
                    dialogBuilder.setCancelable(false).setPositiveButton("Tambah", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            scannerView.startCamera(CameraUtils.getDefaultCameraId());
                        }
                    }).setNegativeButton("Selesai", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finishWithResult();
                        }
                    });
                    dialogBuilder.create().show();
                    for (int j = 0; j < nimListAdd.size(); j++) {
                        System.out.println("Isi nimListAdd : " + Integer.toString(j) + " : " + nimListAdd.get(j));
                    }
                    // Returns after the first roster match, so a roster holding the same number
                    // twice still adds it only once.
                    return;
                }
            }
            // Reached when no roster entry matched or the text is under nine characters; the count
            // shown is unchanged.
            dialogBuilder.setTitle("Data Gagal Ditambahkan / Bukan Kelas Ini");
            dialogBuilder.setMessage("Jumlah Data : " + Integer.toString(nimListAdd.size()));
            dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    scannerView.startCamera(CameraUtils.getDefaultCameraId());
                }
            }).setNegativeButton("Selesai", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finishWithResult();
                }
            });
            dialogBuilder.create().show();
        } else if (activity.equalsIgnoreCase("nav_mahasiswa")) {
            // The whole scanned text, not a nine-character prefix, is sent as the nim value,
            // URL-encoded so spaces or & can't split the query.
            String nim = rawResult.getText();
            JsonArrayRequest queryMahasiswa = new JsonArrayRequest("https://campus-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=qr&nim="
                    .concat(encodeQueryValue(nim)), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Every element is copied into the same object, so with several elements the
                    // last one's values remain; the object is used only when exactly one came
                    // back.
                    JSONArray jsonArray = (JSONArray) response;
                    Mahasiswa mahasiswa = new Mahasiswa();
                    System.out.println("response : " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing or mistyped key ends copying for that element only; fields set
                        // before it keep their values and the lookup goes on.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mahasiswa.nim = jsonObject.getString("nim");
                            mahasiswa.nama = jsonObject.getString("nama");
                            mahasiswa.status = jsonObject.getString("status");
                            mahasiswa.diubah = jsonObject.getString("diubah");
                            mahasiswa.wajibLapor = jsonObject.getString("wajib_lapor");
                            mahasiswa.namaPenyita = jsonObject.getString("nama_penyita");
                            mahasiswa.namaPk2 = jsonObject.getString("nama_pk_2");
                            mahasiswa.semester = jsonObject.getInt("semester");
                            mahasiswa.keterangan = jsonObject.getString("keterangan");
                            // kelas joins the parallel class and the group with one space, e.g.
                            // "A" and "2" give "A 2".
                            mahasiswa.kelas = jsonObject.getString("kelas_pararel") + " "
                                    + jsonObject.getString("kelompok");
                            mahasiswa.namaPk = jsonObject.getString("nama_pk");
                            mahasiswa.kodeKelas = jsonObject.getString("kode_kelas");
                            mahasiswa.kodePk = jsonObject.getString("kode_pk");
                            mahasiswa.kelompok = jsonObject.getString("kelompok");
                            mahasiswa.tingkat = jsonObject.getString("tingkat");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Exactly one match opens the profile screen with request code 1; zero or
                    // several matches are treated as not found.
                    if (jsonArray.length() == 1) {
                        scannerView.stopCamera();
                        Intent intentProfilMahasiswa = new Intent(QRScan.this, MahasiswaActivity.class);
                        intentProfilMahasiswa.putExtra("mahasiswa", mahasiswa);
                        intentProfilMahasiswa.putExtra("pegawai", staff);
                        startActivityForResult(intentProfilMahasiswa, 1);
                    } else {
                        scannerView.stopCamera();
                        dialogBuilder.setTitle("Data Tidak Ditemukan !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                scannerView.startCamera(CameraUtils.getDefaultCameraId());
                            }
                        }).setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Calls the base back handling directly, closing this screen
                                // without setting a result.
                                QRScan.super.onBackPressed();
                            }
                        });
                        dialogBuilder.create().show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the same toast as the error path in fetchSchedule.
                    Toast.makeText(QRScan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    System.out.println("error : " + error.getMessage());
                }
            });
            // The request runs asynchronously and nothing stops the camera until its response
            // arrives.
            AppController.getInstance().addToRequestQueue(queryMahasiswa);
        } else if (activity.equalsIgnoreCase("violation")) {
            // Same lookup as the navigation branch, but it opens the violation screen and copies
            // neither kode_kelas nor tingkat.
            String nim = rawResult.getText();
            JsonArrayRequest queryMahasiswa = new JsonArrayRequest("https://campus-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=qr&nim="
                    .concat(encodeQueryValue(nim)), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONArray jsonArray = (JSONArray) response;
                    Mahasiswa mahasiswa = new Mahasiswa();
                    System.out.println("response : " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mahasiswa.nim = jsonObject.getString("nim");
                            mahasiswa.nama = jsonObject.getString("nama");
                            mahasiswa.status = jsonObject.getString("status");
                            mahasiswa.diubah = jsonObject.getString("diubah");
                            mahasiswa.wajibLapor = jsonObject.getString("wajib_lapor");
                            mahasiswa.kodePk = jsonObject.getString("kode_pk");
                            mahasiswa.namaPenyita = jsonObject.getString("nama_penyita");
                            mahasiswa.namaPk2 = jsonObject.getString("nama_pk_2");
                            mahasiswa.kelompok = jsonObject.getString("kelompok");
                            mahasiswa.semester = jsonObject.getInt("semester");
                            mahasiswa.keterangan = jsonObject.getString("keterangan");
                            mahasiswa.kelas = jsonObject.getString("kelas_pararel") + " "
                                    + jsonObject.getString("kelompok");
                            mahasiswa.namaPk = jsonObject.getString("nama_pk");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonArray.length() == 1) {
                        scannerView.stopCamera();
                        Intent intentProfilMahasiswa = new Intent(QRScan.this, MahasiswaViolation.class);
                        intentProfilMahasiswa.putExtra("mahasiswa", mahasiswa);
                        intentProfilMahasiswa.putExtra("pegawai", staff);
                        startActivityForResult(intentProfilMahasiswa, 1);
                    } else {
                        scannerView.stopCamera();
                        dialogBuilder.setTitle("Data Tidak Ditemukan !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                scannerView.startCamera(CameraUtils.getDefaultCameraId());
                            }
                        }).setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                QRScan.super.onBackPressed();
                            }
                        });
                        dialogBuilder.create().show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(QRScan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    System.out.println("error : " + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(queryMahasiswa);
        } else if (activity.equalsIgnoreCase("susulan")) {
            // Same lookup again, opening the make-up screen; it also leaves kodeKelas and tingkat
            // unset.
            String nim = rawResult.getText();
            JsonArrayRequest queryMahasiswa = new JsonArrayRequest("https://campus-server.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=qr&nim="
                    .concat(encodeQueryValue(nim)), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONArray jsonArray = (JSONArray) response;
                    Mahasiswa mahasiswa = new Mahasiswa();
                    System.out.println("response : " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mahasiswa.nim = jsonObject.getString("nim");
                            mahasiswa.nama = jsonObject.getString("nama");
                            mahasiswa.status = jsonObject.getString("status");
                            mahasiswa.diubah = jsonObject.getString("diubah");
                            mahasiswa.wajibLapor = jsonObject.getString("wajib_lapor");
                            mahasiswa.kodePk = jsonObject.getString("kode_pk");
                            mahasiswa.namaPenyita = jsonObject.getString("nama_penyita");
                            mahasiswa.namaPk2 = jsonObject.getString("nama_pk_2");
                            mahasiswa.namaPk = jsonObject.getString("nama_pk");
                            mahasiswa.kelompok = jsonObject.getString("kelompok");
                            mahasiswa.semester = jsonObject.getInt("semester");
                            mahasiswa.keterangan = jsonObject.getString("keterangan");
                            mahasiswa.kelas = jsonObject.getString("kelas_pararel") + " "
                                    + jsonObject.getString("kelompok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonArray.length() == 1) {
                        scannerView.stopCamera();
                        Intent intentProfilMahasiswa = new Intent(QRScan.this, Susulan.class);
                        intentProfilMahasiswa.putExtra("mahasiswa", mahasiswa);
                        intentProfilMahasiswa.putExtra("pegawai", staff);
                        startActivityForResult(intentProfilMahasiswa, 1);
                    } else {
                        scannerView.stopCamera();
                        dialogBuilder.setTitle("Data Tidak Ditemukan !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                scannerView.startCamera(CameraUtils.getDefaultCameraId());
                            }
                        }).setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                QRScan.super.onBackPressed();
                            }
                        });
                        dialogBuilder.create().show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(QRScan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    System.out.println("error : " + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(queryMahasiswa);
        } else if (activity.equalsIgnoreCase("penyerahan")) {
            // Hand-over reuses the schedule lookup, with kode 1 choosing the hand-over screen.
            fetchSchedule(hasilScan, 1);
        }
    }

    /**
     * Looks up a scanned schedule code on the server; when exactly one schedule matches it opens
     * the attendance screen for kode 0 or the hand-over screen for any other value, passing the
     * staff payload and the schedule, and otherwise offers to scan again or go back.
     */
    private void fetchSchedule(final String kodeJadwalUjian, final int kode) {
        progressDialog.setTitle("Mengambil Data");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner blocks the screen and is closed on both the success and the error path.
        progressDialog.show();
        progressDialog.setCancelable(false);
        JsonArrayRequest queryUjian = new JsonArrayRequest("https://campus-server.example/php/sv_apps/php_0.9.9/pelvatia/" +
                "liatJadwalUjian.php?qr_code=".concat(encodeQueryValue(kodeJadwalUjian)),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray jsonArray = (JSONArray) response;
                        progressDialog.cancel();
                        // A fresh schedule is built for each response; with several elements the
                        // last one's values remain, but only a single match is sent on.
                        jadwalUjian = new ExamSchedule();
                        System.out.println("response : " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Both codes are the scanned text itself rather than values from
                                // the response.
                                jadwalUjian.kodeQr = kodeJadwalUjian;
                                jadwalUjian.kodeJadwal = kodeJadwalUjian;
                                jadwalUjian.kodePk = jsonObject.getString("kode_pk");
                                jadwalUjian.namaPk = jsonObject.getString("nama_pk");
                                jadwalUjian.kelasPararel = jsonObject.getString("kelas_pararel");
                                jadwalUjian.namaMk = jsonObject.getString("nama_mk");
                                jadwalUjian.kodeMk = jsonObject.getString("kode_mk");
                                jadwalUjian.namaKoordinator = jsonObject.getString("nama_koordinator");
                                jadwalUjian.tanggal = jsonObject.getString("tanggal");
                                jadwalUjian.jamMulai = jsonObject.getString("jam_mulai");
                                jadwalUjian.jamSelesai = jsonObject.getString("jam_selesai");
                                jadwalUjian.kelompok = jsonObject.getString("kelompok");
                                jadwalUjian.ruang = jsonObject.getString("ruang");
                                // The student count always starts at zero here; the response
                                // carries none.
                                jadwalUjian.jumlahMahasiswa = 0;
                                jadwalUjian.semester = jsonObject.getInt("semester");
                                jadwalUjian.pengawas1 = jsonObject.getString("pengawas_1");
                                jadwalUjian.pengawas2 = jsonObject.getString("pengawas_2");
                                jadwalUjian.pns1 = jsonObject.getString("pns_1");
                                jadwalUjian.pns2 = jsonObject.getString("pns_2");
                                jadwalUjian.penyerah = jsonObject.getString("penyerah");
                                jadwalUjian.penerima = jsonObject.getString("penerima");
                                System.out.println("PengawasXX : " + jadwalUjian.pengawas1);
                                jadwalUjian.jenisUjian = jsonObject.getString("jenis_ujian");
                                jadwalUjian.jenisSemester = jsonObject.getString("jenis_semester");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonArray.length() == 1) {
                            scannerView.stopCamera();
                            progressDialog.dismiss();
                            System.out.println("PengawasXX : " + jadwalUjian.pengawas1);
                            Intent intent;
                            // kode 0 comes from the main-screen and exam-navigation modes, 1 from
                            // the hand-over mode.
                            if (kode == 0) {
                                intent = new Intent(QRScan.this,
                                        AbsenUjianMhs.class);
                            } else {
                                intent = new Intent(QRScan.this,
                                        Penyerahan.class);
                            }
                            // Passes "QRScan" under the same "activity" key this screen reads its
                            // own mode from.
                            intent.putExtra("activity", "QRScan");
                            intent.putExtra("pegawai", staff);
                            intent.putExtra("jadwalUjian", jadwalUjian);
                            startActivityForResult(intent, 1);
                        } else {
                            scannerView.stopCamera();
                            dialogBuilder.setTitle("Data Tidak Ditemukan !");
                            dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    scannerView.startCamera(CameraUtils.getDefaultCameraId());
                                }
                            }).setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    QRScan.super.onBackPressed();
                                }
                            });
                            dialogBuilder.create().show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the spinner; no dialog is shown and the camera stays live, so scanning
                // again retries the lookup.
                progressDialog.cancel();
                Toast.makeText(QRScan.this, "Gagal menghubungi server", Toast.LENGTH_SHORT)
                        .show();
                System.out.println("error : " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(queryUjian);
    }

    /**
     * Percent-encodes a query value as UTF-8 form data, e.g. "A B&C" becomes "A+B%26C"; every Java
     * platform must support UTF-8, so the catch never runs in practice.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the accepted numbers, including those the caller passed in, with RESULT_OK and
     * closes this screen; only the attendance paths call it.
     */
    public final void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("nimListAdd", nimListAdd);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                System.out.println("Activity Sebelum : " + data.getStringExtra("activity"));
                // The profile, violation and make-up screens signal completion with these markers,
                // and each closes this screen too with an empty RESULT_OK result so its own caller
                // sees it end.
                if (data.getStringExtra("activity").equalsIgnoreCase("MahasiswaActivity_back")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // The attendance marker goes through onBackPressed, which in the schedule modes
                // that open attendance falls to the base back handling.
                if (data.getStringExtra("activity").equalsIgnoreCase("absen_ujian_mhs_back")) {
                    onBackPressed();
                }

                if (data.getStringExtra("activity").equalsIgnoreCase("MahasiswaViolationBack")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                if (data.getStringExtra("activity").equalsIgnoreCase("MahasiswaSusulanBack")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In attendance mode back never discards the session: it returns the accepted list just
        // like the finish button.
        if (activity.equalsIgnoreCase("AbsenUjianMhs")) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }
}
