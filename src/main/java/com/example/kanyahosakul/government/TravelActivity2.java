/*
 * Shows a list of categories fetched from the web service path plus
 * GetComplaintCategoryByStatus/4. onCreate binds the views and starts an AsyncCaller. Its
 * background step calls getDataStatus4, which parses the reply into MyArrListTotal. onPostExecute
 * then attaches an ImageAdapter over that same list, and each row shows a name, an id and an image
 * loaded through Picasso. Tapping a row saves the category id in the ComplaintCategory preferences
 * and opens ListTravel with that row's name and id.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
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

import com.example.kanyahosakul.government.commonclass.GPSTracker;
import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelActivity2 extends AppCompatActivity
{
    private TextView news_textView;
    private Fragment contentFragment;
    /**
     * Rows of the category list, one map per JSON element with the keys Id, Name and URLImage.
     * getDataStatus4 writes them on the worker thread and the adapter reads them afterwards; the
     * adapter keeps this same list object, not a copy.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList();

    private String title;
    private int Category;
    private int Id;
    private ReadJSON readJson;
    /**
     * Set by the task itself in onPreExecute, so that onDestroy can reach the task's progress
     * dialog.
     */
    private AsyncCaller asyncCaller;
    private String url = "";
    private String resultJson;
    private ListView main_compaint_listView;
    private TextView ComplaintCategory_TextView;
    /**
     * Base URL read from resources; getDataStatus4 appends the method name and status to it.
     */
    private String webservicepath;
    ImageView nayok_imageView;
    private String ImageNayokpath;

    private String  idCategory;
    private String  idCategoryTravel;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    //Value GPS Location
    GPSTracker gps;
    private String strType;
    private String latStr;
    private String lngStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);

        // Relaxes the thread policy as the other screens do. getDataStatus4 fetches over the
        // network in AsyncCaller, off this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //----------------------------------------------------------------------------------
        setTitle("ข่าวสาร/ประชาสัมพันธ์");
        main_compaint_listView= (ListView)findViewById(R.id.main_compaint_listView);
        ComplaintCategory_TextView=(TextView)findViewById(R.id.ComplaintCategory_TextView);

        nayok_imageView = (ImageView) findViewById(R.id.nayok_imageView);
        news_textView = (TextView) findViewById(R.id.news_textView);
        //-----------------------------------------------------------------------------------
        //set webservicepath
        webservicepath= getResources().getString(R.string.path_webservice);
        ImageNayokpath= getResources().getString(R.string.path_ImageNayok);

        //------------------------------------------------------------------------------------
        //get Data from Ws
        new AsyncCaller().execute();
    }

    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * Built with the activity as its context, so the dialog belongs to this window.
         */
        ProgressDialog pdLoading = new ProgressDialog(TravelActivity2.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncCaller = this;
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and only fills MyArrListTotal; all view updates wait for
            // onPostExecute on the UI thread.
            getDataStatus4();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            news_textView.setText(title);
            // The adapter holds the same list that getDataStatus4 filled. The fetch has ended
            // before this line, so the rows already exist when the list is attached.
            main_compaint_listView.setAdapter(new ImageAdapter(TravelActivity2.this, MyArrListTotal));
            pdLoading.dismiss();
        }
    }

    //load the header image into nayok_imageView
    private void SetImageNayok() {

            // Shows the download drawable while loading and the pic drawable if the load fails.
            Picasso.with(getApplication())
                    .load(ImageNayokpath)
                    .placeholder(R.drawable.download)
                    .error(R.drawable.pic)
                    .into(nayok_imageView);
    }

    //--------------------------------------------------
    private void getDataStatus4(){

        readJson=new ReadJSON();
        // The path is joined with no separator added, so webservicepath must already end where the
        // method name can follow directly.
        url=webservicepath+"GetComplaintCategoryByStatus/4";
        // Key of the array inside the root object that holds the categories.
        resultJson="GetComplaintCategoryByStatusResult";
        // Blocking HTTP GET; this method is only called from doInBackground, so the wait happens
        // off the UI thread.
        String res=readJson.getHttpGet(url);

            try {
                // Creating a JSON object from the string
                JSONObject jsonRootObject = new JSONObject(res);

                // Getting a JSON Array out of the root object
                JSONArray jsonArray = jsonRootObject.getJSONArray(resultJson);

                // Looping through the array elements
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Adding the required data to a hash map
                    HashMap temp = new HashMap();

                    // getString throws JSONException when a key is absent; the catch then ends the
                    // loop, keeping the rows already added and dropping the rest.
                    temp.put("Id",    obj.getString("Id"));
                    temp.put("Name",  obj.getString("Name"));
                    temp.put("URLImage",obj.getString("URLImage"));
                    // Adding it to the arraylist
                    MyArrListTotal.add(temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After a parse failure the list shows whatever rows were added before it,
                // possibly none.
                Log.e("error", e.toString());
            }
    }


//--------------------------Category-----------------------------------------------------------------------------------------------------
    // our adapter instance
    public class ImageAdapter extends BaseAdapter {

        Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList();

        public ImageAdapter(Context c,ArrayList<HashMap<String, String>> Arr )
        {
            context = c;
            // Keeps the caller's list itself, so getCount reports its size at the time of each
            // call.
            MyArr=Arr;

        }

        @Override
        public int getCount() {
            return MyArr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map; rows are read from MyArr by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // create or reuse a row view for each item referenced by the Adapter
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView;

            // A new row is inflated only when the ListView has no recycled row to pass in.
            if (convertView == null) {

                // get layout from gut_main.xml
                rowView = inflater.inflate(R.layout.gut_main, null);
            } else {
                rowView = convertView;
            }

            // set value into textview
            TextView textView = (TextView) rowView.findViewById(R.id.gut_name_textview);
            // This view in the row receives the category id text.
            TextView Id_TextView = (TextView) rowView.findViewById(R.id.ComplaintCategory_TextView);
            ImageView imageView = (ImageView) rowView
                    .findViewById(R.id.gut_imageView);

            textView.setText(MyArr.get(position).get("Name"));
            Id_TextView.setText(MyArr.get(position).get("Id"));


            //SET IMAGE
            String pathImg = MyArr.get(position).get("URLImage");

            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(imageView);
            // Clearing the drawable keeps the old image from showing in a row that loads nothing.
            imageView.setImageDrawable(null);
            // Rows whose URLImage holds the text "null" start no load and keep the cleared, empty
            // image.
            if (!pathImg.equals("null"))
            {
                // A failed download shows ic_error; the catch swallows exceptions raised while
                // starting the request, leaving the image empty.
                try {
                    Picasso.with(context)
                            .load(pathImg)
                            .placeholder(R.drawable.gallery)
                            .error(R.drawable.ic_error)
                            .into(imageView);
                } catch (Exception e) {
                }
            }

            //SET EVENT ON THE LIST
            main_compaint_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

            {
                // Every getView call replaces the list's one click listener. The handler uses the
                // tapped position passed to it, not the position of the row being drawn, so each
                // of these listeners acts the same.
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    SharedPreferences prefs = getSharedPreferences("ComplaintCategory", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Id must parse as an int, or Integer.parseInt throws NumberFormatException.
                    // commit writes synchronously, before ListTravel starts.
                    editor.putInt("sComplaintCategory", Integer.parseInt(MyArr.get(position).get("Id")));
                    editor.commit();

                    Intent intent = new Intent(TravelActivity2.this, ListTravel.class);
                    intent.putExtra("Title", MyArr.get(position).get("Name"));
                    // ListTravel receives the id as a String extra under Category, while the
                    // preferences hold it as an int.
                    intent.putExtra("Category", MyArr.get(position).get("Id"));
                    startActivity(intent);

                } // End void
            });

            return rowView;
        }//End Fn


    }


}
