/*
 * Shows the complaint tickets of one complaint category and opens a detail screen for the ticket
 * the user taps. onCreate reads the category id and title from the launching intent, then starts
 * AsyncCaller. AsyncCaller shows a progress dialog and runs getData on a worker thread, which
 * fetches the web service's JSON and parses it into MyArrListTotal. Back on the UI thread, it
 * binds that list to ImageAdapter. Each row keeps Id, OwnerName, ComplaintDetail, ImageURL,
 * Lastitude and Longitude as strings, and the same keys are passed as intent extras to
 * ViewDetailActivity.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

public class SubListProduct extends AppCompatActivity {

    private ReadJSON readJson;
    private AsyncCaller asyncCaller;
    ListView news_listView;
    ImageView pic_imageView;
    String webservicepath;
    TextView name_textView,no_textView;
    String title;

    /**
     * Shared between the worker and UI threads: getData fills it in doInBackground, and
     * onPostExecute reads it only after that has finished. The adapter holds this same list
     * object, since its constructor stores the reference it is given.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    String url = "";
    String resultJson;
    String ComplaintCategoryNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_list_product);

        webservicepath = getResources().getString(R.string.path_webservice);

        // Relaxes the thread policy so that disk or network work on the main thread is not
        // flagged; the fetch on this screen itself runs in AsyncCaller.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Intent intent = getIntent();
        // The Id extra becomes the last path segment of the request URL in getData; if the extra
        // is missing this is null and the URL ends in the text "null".
        ComplaintCategoryNews = intent.getStringExtra("Id");

        title = intent.getStringExtra("Name");
        setTitle(title);

        no_textView = (TextView)findViewById(R.id.no_textView);
        news_listView = (ListView) findViewById(R.id.news_listView);

        // init AsyncCaller
        new AsyncCaller().execute();
    }//end of main function

    /**
     * Runs on the worker thread and blocks until ReadJSON returns. It clears the list first so a
     * repeated call does not append rows twice. With service path P and category 7, the request is
     * P + "GetTicketOrderByCompliantCate/7", and the array under the key held in resultJson is
     * read.
     */
    private void getData() {
        MyArrListTotal.clear();
        //Call Json class and send the url on server
        readJson = new ReadJSON();
        url = webservicepath + "GetTicketOrderByCompliantCate/" + ComplaintCategoryNews;
        resultJson = "GetTicketOrderByCompliantCateResult";
        String jsonString = readJson.getHttpGet(url);

        try {
            JSONObject jsonRootObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonRootObject.getJSONArray(resultJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();

                // getString throws if a key is absent, and the catch below then ends the whole
                // loop, keeping only the rows already added. The key is spelled "Lastitude" here
                // and in the click extras, so both sides must keep that spelling.
                map.put("Id", jsonObject.getString("Id"));
                map.put("OwnerName", jsonObject.getString("OwnerName"));
                map.put("ComplaintDetail", jsonObject.getString("ComplaintDetail"));
                map.put("ImageURL", jsonObject.getString("ImageURL"));
                map.put("Lastitude", jsonObject.getString("Lastitude"));
                map.put("Longitude", jsonObject.getString("Longitude"));
                MyArrListTotal.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

    /**
     * Binds each map in the shared list to a gut_sub_list_product row; getItem and getItemId both
     * return the position itself, so callers index MyArr by position.
     */
    public class ImageAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
        private Context context;

        public ImageAdapter(Context c, ArrayList<HashMap<String, String>> list) {
            context = c;
            this.MyArr = list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when no recycled view is offered; otherwise an old row is rebound,
            // which is why its image is cleared below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gut_sub_list_product,
                        null);
            }
            TextView name_textView = (TextView) convertView.findViewById(R.id.name_textView);
            TextView id_textView = (TextView) convertView.findViewById(R.id.id_textView);
            TextView detail_textView = (TextView) convertView.findViewById(R.id.detail_textView);

            ImageView pic_imageView = (ImageView) convertView.findViewById(R.id.pic_imageView);


            id_textView.setText(MyArr.get(position).get("Id"));
            name_textView.setText(MyArr.get(position).get("OwnerName"));
            detail_textView.setText(MyArr.get(position).get("ComplaintDetail"));

            String ImageURL = MyArr.get(position).get("ImageURL");
            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(pic_imageView);
            pic_imageView.setImageDrawable(null);
            // A row whose ImageURL is the text "null" keeps the cleared image; any other value is
            // loaded, with the download drawable shown while loading and on error.
            if(ImageURL.equals("null")==false) {
                try {
                    Picasso.with(context).load(ImageURL).placeholder(R.drawable.download).error(R.drawable.download).into(pic_imageView);
                } catch (Exception e) {

                }
            }


           // Attached to the whole ListView from inside getView, so each bound row replaces the
           // listener; the handler uses its own position argument to pick the map whose fields are
           // forwarded to ViewDetailActivity.
           news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(SubListProduct.this,ViewDetailActivity.class);
                    intent.putExtra("Id",MyArr.get(position).get("Id"));
                    intent.putExtra("OwnerName",MyArr.get(position).get("OwnerName"));
                    intent.putExtra("ComplaintDetail",MyArr.get(position).get("ComplaintDetail"));
                    intent.putExtra("ImageURL",MyArr.get(position).get("ImageURL"));
                    intent.putExtra("Lastitude",MyArr.get(position).get("Lastitude"));
                    intent.putExtra("Longitude",MyArr.get(position).get("Longitude"));
                    startActivity(intent);

                }
            });

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    /**
     * The dialog is created when the task object is constructed, on the UI thread in onCreate;
     * onPreExecute stores this task in asyncCaller so onDestroy can reach the dialog.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(SubListProduct.this);

        //this method will be running on UI thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            asyncCaller = this;
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The empty-state text appears for zero rows, which includes a failed fetch or parse;
            // the adapter is still attached, so the list simply shows nothing.
            if(MyArrListTotal.size()<1){
                no_textView.setVisibility(View.VISIBLE);

            }

            //this method will be running on UI thread
            news_listView.setAdapter(new SubListProduct.ImageAdapter(SubListProduct.this, MyArrListTotal));

            pdLoading.dismiss();
        }

    }
}
