/*
 * Shows one ticket order fetched from the web service, with its comment thread, and lets the
 * ticket's owner post a new comment. onCreate reads the signed-in user from the UserInfo
 * preferences and the ticket id from the starting intent, binds the views with empty placeholders,
 * then starts AsyncCaller. Its background step runs getData and then getComment, which fill the
 * activity's fields and MyArrListTotal. onPostExecute copies those fields into the views and hands
 * the list to ImageAdapter. A posted comment goes through addComment, which on success relaunches
 * this screen with the same intent so everything is fetched again.
 */
package com.example.kanyahosakul.government;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.example.kanyahosakul.government.commonclass.ShowFullSizePhoto;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields written by getData and getComment on the AsyncTask's background thread are read in
 * onPostExecute on the UI thread, after doInBackground has returned.
 */
public class ViewDetailComplaintActivity extends Activity {
    private TextView comment_textview,date_textView,com_name_textView;
    private TextView Supervisor_textView,Status_textView,name_complaint_textView,Detail_complainttextView,date_comment_textView;
    private EditText FollowWork_editText;
    private ListView comment_listView;
    private LinearLayout text_Layout;
    private Button Send_button;
    private ReadJSON readJson;
    private AsyncCaller asyncCaller;
    private ImageView pic_imageView;
    /**
     * getComment and addComment overwrite url and resultJson for each request, while getData uses
     * locals of the same names. Name and IdCard hold the text "null" when the preferences lack
     * them.
     */
    private String url,resultJson,Name,IdCard,webservicepath;
    private String Message;
    private String formattedDate,IdTicketOrder = "";
    private String ComplaintDetail = "";
    /**
     * Stays "" until getData reads the ticket, so before the load the owner check in the Send
     * handler matches only an empty stored IdCard.
     */
    private String OwnerIdCard = "";
    private String OwnerName = "";
    private String Segment = "";
    /**
     * Sent to WebviewStatus as the "Web" extra; it stays "" if the ticket did not load.
     */
    private String Id="";
    private String ImageURL = "",Com_Name = "";
    private String TicketOrderId = "";
    Button viewpic_button;
    private String FollowWork;
    private String Comment;
    private String OwnerEmail,OwnerPhoneNumber,Value = "",Status,Category;
    private String CreatedDateString;
    /**
     * One map per comment, keyed Comment, CreatedDate and OwnerName; getComment appends to it and
     * ImageAdapter keeps a reference to this same list.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_complaint2);

        // Lifts every thread-policy check above Gingerbread, which addComment relies on because
        // the Send click runs its ReadJSON post on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // get userinfo
        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Name = sp.getString("sName", "null");
        IdCard = sp.getString("sIdCard", "null");

        //IdTicketOrder from the starting intent
        Intent intent = getIntent();
        // Null when the extra is absent; string concatenation then puts "null" into the request
        // URLs.
        IdTicketOrder = intent.getStringExtra("IdTicketOrder");

        //default keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //name form
        comment_textview = (TextView)findViewById(R.id.comment_textview);
        Supervisor_textView = (TextView)findViewById(R.id.Supervisor_textView);
        Status_textView = (TextView)findViewById(R.id.Status_textView);
        name_complaint_textView = (TextView)findViewById(R.id.name_complaint_textView);
        FollowWork_editText = (EditText)findViewById(R.id.FollowWork_editText);
        comment_listView = (ListView)findViewById(R.id.comment_listView);
        Detail_complainttextView = (TextView)findViewById(R.id.Detail_complainttextView);
        Send_button = (Button)findViewById(R.id.Send_button);
        pic_imageView = (ImageView)findViewById(R.id.pic_imageView);
        text_Layout = (LinearLayout)findViewById(R.id.text_Layout);
        date_textView = (TextView)findViewById(R.id.date_textView);
        viewpic_button = (Button)findViewById(R.id.viewpic_button);
        com_name_textView = (TextView)findViewById(R.id.com_name_textView);

        //autolink urls and phone numbers
        Linkify.addLinks(Detail_complainttextView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        //read path json
        webservicepath = getResources().getString(R.string.path_webservice);

        // Placeholder image, which onPostExecute replaces only when the ticket brings a non-empty
        // ImageURL.
        Picasso.with(this).load(R.drawable.governmentnoimg).into(pic_imageView);
        Supervisor_textView.setText("");
        Status_textView.setText(Html.fromHtml(""));
        name_complaint_textView.setText("");
        Detail_complainttextView.setText("");
        // Id is read when the button is clicked, not when the listener is made, so a click after
        // the load passes the loaded ticket's Id.
        viewpic_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent1 = new Intent(ViewDetailComplaintActivity.this, WebviewStatus.class);
                intent1.putExtra("Web", Id);
                startActivity(intent1);
            }
        });
        //add comment
        Send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Only the ticket's owner may comment: the stored IdCard must equal OwnerIdCard
                // from getData. Any other user, or a click before the load finishes, gets the
                // toast instead.
                if(IdCard.equals(OwnerIdCard)) {
                    addComment();
                }else{
                    Toast.makeText(getApplicationContext(), "ไม่สามารถคอมเม้นได้", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Started last, so every view that onPostExecute writes to is already bound.
        new ViewDetailComplaintActivity.AsyncCaller().execute();
    }

    /**
     * Fetches the ticket with a GET of GetTicketOrderById/<id> and copies the keys of each array
     * element into fields. Every element overwrites the same fields, so with three elements the
     * third wins, and an empty array leaves the defaults. On a JSONException, fields assigned
     * before the failing key keep their new values and the rest keep their old ones.
     */
    private void getData(){
        String url = webservicepath + "GetTicketOrderById/"+IdTicketOrder;
        String resultJson = "GetTicketOrderByIdResult";
        ReadJSON r = new ReadJSON();
        String strJson = r.getHttpGet(url);

        try {
            JSONObject jObj = new JSONObject(strJson);
            JSONArray jsonArray = jObj.getJSONArray(resultJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                Category = c.getString("ComplaintCategory");
                ComplaintDetail = c.getString("ComplaintDetail");
                OwnerEmail = c.getString("OwnerEmail");
                OwnerIdCard = c.getString("OwnerIdCard");
                OwnerName = c.getString("OwnerName");
                OwnerPhoneNumber = c.getString("OwnerPhoneNumber");
                Status = c.getString("Status");
                ImageURL = c.getString("ImageURL");
                Segment = c.getString("Segment");
                CreatedDateString = c.getString("CreatedDateString");
                Id = c.getString("Id");
                Com_Name = c.getString("Com_Name");
                Value = c.getString("Value");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

    /**
     * Posts the text in FollowWork_editText with the ticket id and the user's name to
     * TicketComment/Add. The response must hold both Message and Success; a missing key or an
     * unparseable body throws JSONException, which is caught with nothing shown to the user.
     */
    private void addComment() {
        url = webservicepath + "TicketComment/Add";
        JSONObject json = new JSONObject();
        try {
            json.put("Comment", FollowWork_editText.getText());
            json.put("TicketOrder", IdTicketOrder);
            json.put("OwnerName", Name);

//Call JSon from url
            String strJson = new ReadJSON().getHttpPost(url, json);
            JSONObject jsonObj = new JSONObject(strJson);
            Message = "";
            Boolean Success = false;
            // Reads the same two keys once per key in the response, so the outcome equals a single
            // read; a response object with no keys skips the loop and leaves Success false.
            for (int i = 0; i < jsonObj.length(); i++) {
                Message = jsonObj.getString("Message");
                Success = jsonObj.getBoolean("Success");
            }
            // The same intent, still carrying IdTicketOrder, starts a fresh copy of this screen
            // that reloads the ticket and comments; finish then closes this copy. Message is
            // stored but never displayed.
            if (Success) {
                Toast.makeText(getApplicationContext(), "บันทึกข้อมูล เสร็จสมบูรณ์", Toast.LENGTH_LONG).show();
                startActivity(getIntent());
                getComment();
                finish();
                }
            } catch (JSONException ex) {
            }
        }
    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    /**
     * Loads the ticket and its comments behind a progress dialog, which is built when the task is
     * constructed, with the activity as its context. onPreExecute stores the task in asyncCaller
     * so onDestroy can reach the dialog.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pdLoading = new ProgressDialog(ViewDetailComplaintActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            asyncCaller = this;
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }
        @Override
        protected Void doInBackground(Void... params) {

            // Both calls run in turn on one background thread; getData fills the ticket fields and
            // getComment only appends to MyArrListTotal.
            getData();
            getComment();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Status is null when getData never reached its key, as after a failed request or an
            // empty result array, so it is tested before equals.
            if(Status !=null) {
                if (Status.equals("3")) {
                    viewpic_button.setVisibility(View.VISIBLE);
                }
            }
            // ImageURL stays "" while the ticket is not loaded, or when its load failed, and Picasso
            // refuses an empty path: governmentnoimg stays then.
            if (!ImageURL.isEmpty()) {
                Picasso.with(ViewDetailComplaintActivity.this).load(ImageURL).into(pic_imageView);
            }
            // ImageURL is read at tap time, so after a failed load the photo viewer receives "".
            pic_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowFullSizePhoto().ShowPhoto(ImageURL,ViewDetailComplaintActivity.this);
                }
            });

            Supervisor_textView.setText(Segment);
            // Value is rendered as HTML; it stays "" without a ticket, leaving the status line
            // blank.
            Status_textView.setText(Html.fromHtml(Value));
            name_complaint_textView.setText(OwnerName);
            Detail_complainttextView.setText(ComplaintDetail);
            date_textView.setText(CreatedDateString);
            com_name_textView.setText(Com_Name);
            // The adapter reads MyArrListTotal directly, so each map getComment collected becomes
            // one row.
            ImageAdapter adapter = new ImageAdapter(getApplication(),MyArrListTotal);
            comment_listView.setAdapter(adapter);
            //this method will be running on UI thread
            pdLoading.dismiss();
        }
    }

    /**
     * Renders each comment map as a gut_comment_view_detail row and reuses rows the list recycles.
     * getItem returns the position itself rather than the map, so callers index MyArr on their
     * own.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();

        public ImageAdapter(Context c, ArrayList<HashMap<String, String>> arr) {
            context = c;
            MyArr = arr;
        }

        // ---returns the number of comments---
        public int getCount() {
            return MyArr.size();
        }

        // ---returns the position of an item---
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // ---returns the comment row view---
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // A recycled row is reused as it is; each of its texts is set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gut_comment_view_detail, null);
            }
            TextView comment_textview = (TextView) convertView
                    .findViewById(R.id.comment_textview);
            TextView date_comment_textView = (TextView) convertView
                    .findViewById(R.id.date_comment_textView);
            ImageView pic_imageView = (ImageView) convertView
                    .findViewById(R.id.pic_imageView);
            TextView NameComment_textView = (TextView) convertView
                    .findViewById(R.id.NameComment_textView);


            comment_textview.setText(MyArr.get(position).get("Comment"));
            NameComment_textView.setText(MyArr.get(position).get("OwnerName"));

            // CreatedDate holds the epoch millis between "(" and the zone offset or ")". A value with
            // no "(", such as a JSON null, shows no date.
            String[] splitFrom = MyArr.get(position).get("CreatedDate").split("\\(");
            // Cleared first, so a recycled row never keeps an earlier comment's date when this
            // comment has none.
            date_comment_textView.setText("");
            if (splitFrom.length > 1) {
                // For "/Date(1500000000000+0700)/", splitFrom[1] is "1500000000000+0700)/", and
                // splitting at '+', '-' or ')' leaves splitTo[0] = "1500000000000".
                String[] splitTo = splitFrom[1].split("[+\\-)]");

                Date date = new Date(Long.parseLong(splitTo[0]));
                // Formats in the device's default time zone and locale, on a 12-hour clock with an
                // AM/PM marker.
                SimpleDateFormat oFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                String oDateString = oFormatter.format(date);

                date_comment_textView.setText("เมื่อ " + oDateString);
            }


            return convertView;
        }
    }

    /**
     * Fetches the ticket's comments with a GET of GetTicketCommentByTicketOrder/<id> and appends
     * one map per element to MyArrListTotal. The list is never cleared here, so each call adds to
     * what earlier calls collected. A map is added only after all three keys are read, so on a
     * JSONException the comments before the failing element stay and that element is dropped.
     */
    private void getComment() {

        readJson  = new ReadJSON();
        url = webservicepath+"GetTicketCommentByTicketOrder/"+IdTicketOrder;
        resultJson = "GetTicketCommentByTicketOrderResult";

        String strJson =  readJson.getHttpGet(url);

        try {
            JSONObject jObj = new JSONObject(strJson);
            JSONArray jsonArray = jObj.getJSONArray(resultJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                HashMap<String, String> arr = new HashMap<String, String>();

                arr.put("Comment", c.getString("Comment"));
                arr.put("CreatedDate", c.getString("CreatedDate"));
                arr.put("OwnerName", c.getString("OwnerName"));



                MyArrListTotal.add(arr);
            }



        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }

    }
}
