/*
 * Activity that lists contact entries from the web service's "GetMobileContact" method under a
 * fixed title. onCreate starts one AsyncCaller: its background step getData refills the list
 * MyArrListTotal, then onPostExecute binds that list to an ImageAdapter and shows the empty-state
 * text if no entries came back. Tapping a row passes that contact's eight fields to ContactDetail.
 * onDestroy closes the load's progress dialog through asyncCaller.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListContact2 extends AppCompatActivity  {
    TextView no_textView;
    String webservicepath,ComplaintCategoryNews,strType,title,idCategoryTravel;
    ListView travel_listView;
    String url = "";
    String resultJson;
    private ReadJSON readJson;
    private AsyncCaller asyncCaller;
    /**
     * Same list instance across loads: getData clears it first, and the adapter receives this
     * object itself.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal= new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_travel);

        // Above Gingerbread, the main thread gets a StrictMode policy that permits every
        // operation.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        this.setTitle("สายด่วนฉุกเฉิน");
        // Taken from the starting intent's "Category" extra; it is null when the extra is absent.
        ComplaintCategoryNews = getIntent().getStringExtra("Category");

        webservicepath = getResources().getString(R.string.path_webservice);

        no_textView = (TextView) findViewById(R.id.no_textView);

        travel_listView = (ListView) findViewById(R.id.travel_listView);

        // Loads once per creation of the activity; there is no reload on resume.
        new AsyncCaller().execute();
    }
    /**
     * Runs on the background thread. It requests the base path plus "GetMobileContact" and copies
     * eight string fields from each object of the "GetMobileContactResult" array. A response that
     * is not a JSON object leaves the list empty.
     */
    private void getData() {
        MyArrListTotal.clear();
        readJson = new ReadJSON();
        url = webservicepath + "GetMobileContact";
        resultJson = "GetMobileContactResult";
        String jsonString = readJson.getHttpGet(url);
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray getLists = json.getJSONArray(resultJson);
            for (int i = 0; i < getLists.length(); i++) {
                JSONObject c = getLists.getJSONObject(i);

                HashMap<String, String> persContactMap = new HashMap<String, String>();

                // A missing key makes getString throw, which ends the loop with only the earlier
                // contacts kept.
                persContactMap.put("Detail", c.getString("Detail"));
                persContactMap.put("Id", c.getString("Id"));
                persContactMap.put("Image", c.getString("Image"));
                persContactMap.put("Latitude", c.getString("Latitude"));
                persContactMap.put("Longitude", c.getString("Longitude"));
                persContactMap.put("Name", c.getString("Name"));
                persContactMap.put("PhoneNumber1", c.getString("PhoneNumber1"));
                persContactMap.put("PhoneNumber2", c.getString("PhoneNumber2"));

                MyArrListTotal.add(persContactMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }

    }
    /**
     * asyncCaller is already set here, because onPreExecute runs on the UI thread inside the
     * execute() call in onCreate.
     */
    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is built on this activity's window when the task is constructed in onCreate.
         */
        ProgressDialog pdLoading = new ProgressDialog(ListContact2.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncCaller = this;
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getData();
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The empty-state text is only made visible here and is never hidden again.
            if (MyArrListTotal.size() < 1) {
                no_textView.setVisibility(View.VISIBLE);

            }
            travel_listView.setAdapter(new ImageAdapter(ListContact2.this, MyArrListTotal));

            pdLoading.dismiss();


        }
    }
    /**
     * Adapter over the contact maps; getItem and getItemId return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
        private Context context;

        public ImageAdapter(android.content.Context context, ArrayList<HashMap<String, String>> MyArr) {
            this.context = context;
            this.MyArr = MyArr;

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

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused as they are, so each view below is reassigned on every
            // call.
            if (view == null) {
                view = inflater.inflate(R.layout.gut_main, null);
            }
            TextView title_textView = (TextView) view.findViewById(R.id.gut_name_textview);
            TextView detail_textView = (TextView) view.findViewById(R.id.ComplaintCategory_TextView);
            ImageView imageView = (ImageView) view.findViewById(R.id.gut_imageView);
            title_textView.setText(MyArr.get(position).get("Name"));
            detail_textView.setText(MyArr.get(position).get("Detail"));

            final String pic = MyArr.get(position).get("Image");
            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            if (!pic.equals("null")) {
                try {
                    // The gallery placeholder shows while loading and ic_error on failure; the
                    // text "null" leaves the view cleared.
                    Picasso.with(context).load(pic)
                            .placeholder(R.drawable.gallery)
                            .error(R.drawable.ic_error)
                            .into(imageView);

                } catch (Exception e) {

                }
            }


            // Each getView call replaces the list's click listener. Every listener reads the
            // tapped row from this adapter's MyArr by position and forwards its eight fields as
            // extras.
            travel_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(ListContact2.this, ContactDetail.class);
                    i.putExtra("Detail", MyArr.get(position).get("Detail"));
                    i.putExtra("Id", MyArr.get(position).get("Id"));
                    i.putExtra("Image", MyArr.get(position).get("Image"));
                    i.putExtra("Latitude", MyArr.get(position).get("Latitude"));
                    i.putExtra("Longitude", MyArr.get(position).get("Longitude"));
                    i.putExtra("Name", MyArr.get(position).get("Name"));
                    i.putExtra("PhoneNumber1", MyArr.get(position).get("PhoneNumber1"));
                    i.putExtra("PhoneNumber2", MyArr.get(position).get("PhoneNumber2"));

                    startActivity(i);

                }
            });
            return view;
        }


    }

}
