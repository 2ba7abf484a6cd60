/*
 * Shows the complaint tickets for the complaint category stored in shared preferences, fetched as
 * JSON from the web service. Each load runs in an AsyncCaller task: getData downloads and parses
 * the rows on a background thread, and onPostExecute wraps them in a new ImageAdapter on the UI
 * thread. Loads start from onCreate and from onResume, and the field asyncCaller keeps the newest
 * task so that its progress dialog can be closed. Tapping a row opens the ticket's detail screen
 * by its Id, and the add button opens the complaint form.
 */
package com.example.kanyahosakul.government;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.GPSTracker;
import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity {

    GPSTracker gps ;
    Button add_community_button;
    private int Id,Category;
    private String latStr,lngStr,ImageNayokpath,webservicepath,ComplaintCategoryNews;
    private String url = "";
    private String resultJson;
    ListView listView;
    private ReadJSON readJson;
    private int ComplaintCategory;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Written on the background thread by getData and read in onPostExecute on the UI thread;
     * volatile makes each newly assigned list reference visible across the two threads. It starts
     * as an empty list, so it is never null.
     */
    private volatile ArrayList<HashMap<String, String>> MyArrListTotal= new ArrayList<HashMap<String, String>>();
    ImageView nayok_imageView ;
    /**
     * The task started last, set in its own onPreExecute; onDestroy and the next task's
     * onPreExecute use it to reach that task's dialog.
     */
    private AsyncCaller asyncCaller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Base address of the web service; getData appends the method name and the category id to
        // it.
        webservicepath = getResources().getString(R.string.path_webservice);

        // On API levels above Gingerbread the main thread's StrictMode policy is replaced by one
        // that permits every operation.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Intent intent=getIntent();
        ComplaintCategoryNews = intent.getStringExtra("Category");
        add_community_button = (Button) findViewById(R.id.add_community_button);
        // The category id is read from the private "ComplaintCategory" preferences file; with no
        // stored value it is 0, and getData then requests category 0.
        SharedPreferences sharedPreferences = getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE);
        ComplaintCategory = sharedPreferences.getInt("sComplaintCategory", 0);

        listView = (ListView)findViewById(R.id.news_listView);
        // The ticket id comes from the tapped row's own text view, which getView fills with that
        // row's "Id" value; it is passed on as the "IdTicketOrder" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView  tvId = (TextView)view.findViewById(R.id.IdTicketOrder_textview);
                String Id = tvId.getText().toString();

                Intent myIntent = new Intent(ListActivity.this, ViewDetailComplaintActivity.class);
                myIntent.putExtra("IdTicketOrder", Id);

                startActivity(myIntent);

            }
        });
        add_community_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplication(), AddComplaint.class);
                startActivity(myIntent);
            }
        });
        // onResume also runs right after onCreate, so the first display starts two loads. Each
        // fills a new list.
        new AsyncCaller().execute();
    }
    /**
     * Runs on the task's background thread. For category 3 the URL is the base path plus
     * "GetTicketOrderByCompliantCate/3". The response is read with ReadJSON.getHttpGet and must be
     * an object whose "GetTicketOrderByCompliantCateResult" array holds one object per ticket;
     * twelve fields of each are copied into a map as strings.
     */
    private void getData() {

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        readJson = new ReadJSON();
        url = webservicepath+ "GetTicketOrderByCompliantCate/" +ComplaintCategory;
        resultJson = "GetTicketOrderByCompliantCateResult";
        String jsonString = readJson.getHttpGet(url);
        // The rows go into a new list, which replaces MyArrListTotal once parsed, so the list that
        // the shown adapter reads never changes. A JSONException keeps only the rows added before
        // it. getString throws when a key is missing.
        try {
            // Text that is not a JSON object, or an object without the result array, is caught
            // below, and MyArrListTotal becomes an empty list.
            JSONObject json = new JSONObject(jsonString);
            JSONArray getLists = json.getJSONArray(resultJson);
            for (int i = 0; i < getLists.length(); i++) {
                JSONObject c = getLists.getJSONObject(i);

                HashMap<String, String> map =new HashMap<String, String>();
                // getString turns a JSON null into the text "null", which the adapter tests for
                // before loading ImageURL.
                map.put("Id",c.getString("Id"));
                map.put("ComplaintCategory", c.getString("ComplaintCategory"));
                map.put("ComplaintDetail", c.getString("ComplaintDetail"));
                map.put("OwnerEmail", c.getString("OwnerEmail"));
                map.put("OwnerIdCard", c.getString("OwnerIdCard"));
                map.put("OwnerName", c.getString("OwnerName"));
                map.put("OwnerPhoneNumber", c.getString("OwnerPhoneNumber"));
                map.put("Segment", c.getString("Segment"));
                map.put("ImageURL", c.getString("ImageURL"));
                map.put("CreatedDate", c.getString("CreatedDate"));
                map.put("Com_Id", c.getString("Com_Id"));
                map.put("Com_Name", c.getString("Com_Name"));
                rows.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
        MyArrListTotal = rows;

    }
    /**
     * asyncCaller is never null here: execute() in onCreate runs onPreExecute on the UI thread
     * before it returns, and onPreExecute sets the field.
     */
    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    /**
     * Also runs on each return to this screen, so coming back from another screen reloads the
     * tickets.
     */
    @Override
    public void onResume() {
        super.onResume();
        // execute the task
        new AsyncCaller().execute();
    }
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        /**
         * Built with the activity as context when the task is constructed, on the UI thread in
         * onCreate or onResume.
         */
        ProgressDialog pdLoading = new ProgressDialog(ListActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the newest load keeps a dialog, the one that onDestroy closes.
            if (asyncCaller != null) {
                asyncCaller.pdLoading.dismiss();
            }
            asyncCaller = this;
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread, so getData must not touch views; the rows reach the list
            // only in onPostExecute.
            getData();
            return null;

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter over the newest loaded list replaces the old one, so the list re-reads
            // every row after each load.
            listView.setAdapter(new ImageAdapter(ListActivity.this,MyArrListTotal));
            pdLoading.dismiss();
        }
    }

    /**
     * Adapter over a list of ticket maps. Positions index the list directly, and getItem and
     * getItemId both return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> MyArr=new ArrayList<HashMap<String, String>>();
        private Context context;

        public ImageAdapter(android.content.Context context, ArrayList<HashMap<String, String>> MyArr) {
            this.context = context;
            this.MyArr=MyArr;

        }

        @Override
        public int getCount() {
            return MyArr.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when the list passes one and inflates gut_listview_fragment
         * otherwise. Every view below is set again on each call, so a reused row loses the
         * previous row's values.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.gut_listview_fragment, null);
            }

            TextView Id_TextView = (TextView)view.findViewById(R.id.IdTicketOrder_textview);
            TextView name_ComplaintCategory_textview = (TextView) view.findViewById(R.id.name_ComplaintCategory_textview);
            TextView ComplaintDetail_textview = (TextView) view.findViewById(R.id.ComplaintDetail_textView);
            TextView OwnerName_textview = (TextView) view.findViewById(R.id.OwnerName_textView);
            ImageView profile_picture_imageView = (ImageView)view.findViewById(R.id.pic_imageView);
            TextView date_textView = (TextView) view.findViewById(R.id.date_textView);
            TextView Com_Name_textView = (TextView) view.findViewById(R.id.Comname_textView);

            Id_TextView.setText(MyArr.get(position).get("Id"));
            // The category text view shows the row's "Segment" value.
            name_ComplaintCategory_textview.setText(MyArr.get(position).get("Segment"));
            OwnerName_textview.setText(MyArr.get(position).get("OwnerName"));
            ComplaintDetail_textview.setText(MyArr.get(position).get("ComplaintDetail"));
            Com_Name_textView.setText(MyArr.get(position).get("Com_Name"));

            // Shorten long complaint details
            String ComplaintDetail = MyArr.get(position).get("ComplaintDetail");
            // Example: a 45-character detail shows its first 30 characters plus "...", 33 in all;
            // a detail of exactly 30 characters is shown whole.
            if(ComplaintDetail.length() > 30)
            {
                ComplaintDetail_textview.setText(ComplaintDetail.substring(0, 30 )+"...");
            }
            // CreatedDate looks like "/Date(millis+zone)/": take the millis part
            String getDate = MyArr.get(position).get("CreatedDate");
            // Example: "/Date(1500000000000+0700)/", "/Date(1500000000000-0500)/" and
            // "/Date(1500000000000)/" become "1500000000000" after both splits, and the offset is
            // dropped. A value with no "(", such as a JSON null, shows no date.
            String[] separated = getDate.split("\\(");
            String dateString = "";
            if (separated.length > 1) {
                String d = separated[1];
                // The character class matches "+", "-" or ")", so the number ends at a time-zone
                // sign or at the closing bracket.
                String[] ddNew = d.split("[+\\-)]");
                String getDateNew = ddNew[0];

                // Long.parseLong throws NumberFormatException on non-digit text, and getView does
                // not catch it.
                Date dateNew = new Date(Long.parseLong(getDateNew));
                // "hh" with "aa" gives a 12-hour clock with an AM/PM marker. The formatter uses
                // the device's default time zone and locale, and the dropped offset is not
                // applied.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                dateString = formatter.format(dateNew);
            }
            date_textView.setText(dateString);

            String pic  = MyArr.get(position).get("ImageURL");
            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(profile_picture_imageView);
            profile_picture_imageView.setImageDrawable(null);
            // The text "null" marks a row without an image, and the view then stays empty after
            // the clear above.
            if(!pic.equals("null"))
            {
                // An exception thrown while starting the load is caught and ignored, which leaves
                // the image empty.
                try {
                    Picasso.with(context).load(pic)
                            .into(profile_picture_imageView);
                }
                catch (Exception e)
                {

                }
            }
            return view;
        }

    }

}
