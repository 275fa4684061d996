/*
 * Signs a user in against the server with an npm and password, then opens one of two main screens
 * chosen by the returned status. onClick validates the two fields and calls login. login posts
 * form data and, when exactly one row comes back, saves the credentials through CredentialStore
 * and starts the next activity. onCreate wires the views and, if a non-empty username is already
 * stored, calls login at once with the stored username and password, so a returning user skips
 * typing.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.Payload;
import com.pelvatia.xa.examapps.prefs.CredentialStore;
import com.pelvatia.xa.examapps.prefs.PreferenceKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
  private Button btnLogin;
  private EditText npmField, passwordField;
  private TextView aboutText, websiteText;
  private Button helpButton;
  private String websiteUrl, helpUrl;

  ProgressDialog progressDialog;

  /**
   * Shows a blocking progress dialog, then posts the credentials; the server must return exactly
   * one matching row for the login to succeed.
   */
  private void login(final String npm, final String password)
  {

    progressDialog.setMessage("Login...");
    progressDialog.setCancelable(false);
    progressDialog.show();

    JsonArrayRequest jsonArrayRequest =new JsonArrayRequest(Request.Method.POST,
      "https://exam-server.example/api/liatPegawai.php", null,
      new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
          progressDialog.cancel();
          Payload payload;
          payload=new Payload();
          // Payload fields are overwritten for each row, so with several rows the last one wins;
          // only the one-row case is acted on below.
          for(int i=0;i<response.length();i++){
            try {
              JSONObject obj= response.getJSONObject(i);
              payload.npm=obj.getString("npm");
              payload.nama=obj.getString("nama");
              payload.status=obj.getString("status");
            }catch (JSONException e){
              e.printStackTrace();
            }
          }

          // Zero rows and more than one row are both treated as wrong credentials.
          if (response.length()==1){
            CredentialStore.saveUsername(payload.npm, LoginActivity.this);
            CredentialStore.savePassword(password,LoginActivity.this);
            Intent intent;
            // The first character of status picks the screen: P, D or Z open MainActivity, any
            // other character opens MainActivity2.
            if (payload.status.charAt(0)=='P'||payload.status.charAt(0)=='D'||payload.status.charAt(0)=='Z') {
              intent = new Intent(LoginActivity.this, MainActivity.class);
            }else{
              intent = new Intent(LoginActivity.this, MainActivity2.class);
            }
            intent.putExtra("peg", payload);
            intent.putExtra("url_website",websiteUrl);
            startActivity(intent);
            // finish removes the login screen so back does not return to it.
            finish();
          }
          else
          {
            Toast.makeText(LoginActivity.this, "Username atau Password salah !!!", Toast.LENGTH_SHORT).show();
          }

        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          progressDialog.cancel();
          Toast.makeText(LoginActivity.this, "Gagal menghubungi server", Toast.LENGTH_SHORT).show();
        }
      }
    ) {
      // npm and password go in the form body, not in the address
      @Override
      public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
      }

      @Override
      public byte[] getBody() {
        // Both values are URI-encoded, so characters such as & or = in a password cannot split the
        // form fields.
        return ("npm="+Uri.encode(npm)+"&password="+Uri.encode(password)).getBytes();
      }
    };

    AppController.getInstance().addToRequestQueue(jsonArrayRequest);
  }

  @Override
  public void onClick(View view)
  {

    // Views are matched by identity against the fields assigned in onCreate.
    if(view == btnLogin) {

      String npm = npmField.getText().toString().trim();
      // Both inputs are trimmed, so leading or trailing spaces in a password are dropped before
      // the emptiness check and before sending.
      String password = passwordField.getText().toString().trim();
      if (TextUtils.isEmpty(npm))
      {
        Toast.makeText(this, "Masukkan Username", Toast.LENGTH_SHORT).show();
        return;
      }
      if (TextUtils.isEmpty(password))
      {
        Toast.makeText(this, "Masukkan Password", Toast.LENGTH_SHORT).show();
        return;
      }
      login(npm,password);
    }
    else if(view==aboutText)
    {
      LayoutInflater Li = LayoutInflater.from(this);
      View viewDialog = Li.inflate(R.layout.dialog_about, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(
        this);
      builder.setView(viewDialog);

      websiteText = (TextView)viewDialog.findViewById(R.id.txt_website);
      websiteText.setText(websiteUrl);
      builder.create().show();
    }
    else if(view==helpButton)
    {
      final Uri link = Uri.parse(helpUrl);
      startActivity(new Intent(Intent.ACTION_VIEW, link));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    progressDialog=new ProgressDialog(this);

    btnLogin = (Button)findViewById(R.id.btn_login);
    npmField = (EditText)findViewById(R.id.txt_npm);
    passwordField = (EditText)findViewById(R.id.txt_password);
    aboutText = (TextView)findViewById(R.id.txt_about);

    btnLogin.setOnClickListener(this);
    aboutText.setOnClickListener(this);

    //cek username password
    if (CredentialStore.getUsername(LoginActivity.this)!=null &&!CredentialStore.getUsername(LoginActivity.this).equalsIgnoreCase(""))
    {
      // The password is read straight from default SharedPreferences under
      // PreferenceKeys.passwordKey while the username comes from CredentialStore; the default of
      // null is used when no password is stored.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
      String savedPassword = prefs.getString(PreferenceKeys.passwordKey, null);
      // Runs from onCreate, so the form appears under the progress dialog until the server
      // answers.
      login(CredentialStore.getUsername(LoginActivity.this),savedPassword);
    }



  }
}
