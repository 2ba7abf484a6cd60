/*
 * Files a complaint with the web service and, when the service accepts it, remembers who filed it.
 * onCreate reads the category that an earlier screen stored and wires the send button.
 * addComplaint then builds the JSON body from the form and posts it synchronously on the main
 * thread through ReadJSON. It then either saves the owner and closes, or shows the service's
 * message and keeps the form.
 */
package com.example.kanyahosakul.government;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.kanyahosakul.government.commonclass.ReadJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files a complaint in the category that ListActivity lists. On success the owner's name and ID
 * card are kept in UserInfo, so the owner can then comment on the ticket.
 */
public class AddComplaint extends AppCompatActivity {

    private EditText name_editText, idcard_editText, phone_editText, email_editText, detail_editText;
    private Button send_button;
    private String webservicepath;
    private int ComplaintCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complaint);

        // The post in addComplaint runs on the UI thread. Without this policy, strict mode would
        // refuse the network call, ReadJSON would catch that and return an empty string, and
        // sending would only log a JSONException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setTitle("เพิ่มเรื่องร้องเรียน");

        webservicepath = getResources().getString(R.string.path_webservice);
        SharedPreferences sharedPreferences = getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE);
        // 0 is used when no category has been stored yet.
        ComplaintCategory = sharedPreferences.getInt("sComplaintCategory", 0);

        name_editText = (EditText) findViewById(R.id.name_editText);
        idcard_editText = (EditText) findViewById(R.id.idcard_editText);
        phone_editText = (EditText) findViewById(R.id.phone_editText);
        email_editText = (EditText) findViewById(R.id.email_editText);
        detail_editText = (EditText) findViewById(R.id.detail_editText);
        send_button = (Button) findViewById(R.id.send_button);

        send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addComplaint();
            }
        });
    }

    private void addComplaint() {
        String Name = name_editText.getText().toString();
        String IdCard = idcard_editText.getText().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("ComplaintCategory", ComplaintCategory);
            json.put("ComplaintDetail", detail_editText.getText().toString());
            json.put("OwnerName", Name);
            json.put("OwnerIdCard", IdCard);
            json.put("OwnerPhoneNumber", phone_editText.getText().toString());
            json.put("OwnerEmail", email_editText.getText().toString());

            String strJson = new ReadJSON().getHttpPost(webservicepath + "TicketOrder/Add", json);
            JSONObject jsonObj = new JSONObject(strJson);
            // A reply without Success, or the empty string from a failed request, throws
            // JSONException and lands in the catch: no toast is shown and the screen stays open.
            if (jsonObj.getBoolean("Success")) {
                // commit writes synchronously, so a ticket screen opened right after finish
                // already sees this owner as the one allowed to comment.
                SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                editor.putString("sName", Name);
                editor.putString("sIdCard", IdCard);
                editor.commit();
                Toast.makeText(getApplicationContext(), "บันทึกข้อมูล เสร็จสมบูรณ์", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Refusals, such as a complaint with no detail, show the service's own Message and
                // keep the form filled for another try.
                Toast.makeText(getApplicationContext(), jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
    }
}
