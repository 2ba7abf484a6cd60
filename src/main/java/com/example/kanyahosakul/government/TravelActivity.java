/*
 * Lists complaint categories with status 4 and, when one is tapped, stores its id and opens
 * ListTravel for it. onCreateView reads optional arguments for the type, the category and the
 * activity title, loads a fixed banner image with Picasso, and starts AsyncCaller. AsyncCaller
 * shows a progress dialog and runs getDataStatus4 on its worker thread to fill MyArrListTotal with
 * Id, Name and URLImage strings. On the UI thread, it then attaches ImageAdapter to that list. The
 * tapped id is written to the "ComplaintCategory" preferences under "sComplaintCategory", the
 * value TabMapFragment reads as its category.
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

public class TravelActivity extends Fragment {
    private TextView news_textView;
    ImageView nayok_imageView;
    private ListView main_compaint_listView;
    private TextView ComplaintCategory_TextView;
    private ReadJSON readJson;
    private AsyncCaller asyncCaller;
    private String webservicepath;
    private String ImageNayokpath;
    private int Category;
    private int Id;
    private String idCategory,idCategoryTravel;
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    private String url = "";
    private String resultJson,strType;
    private Fragment contentFragment;
    private String title;

    GPSTracker gps;
    private String lngStr;
    private String latStr;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_travel,container,false);

        // Relaxes the thread policy as the other screens do. getDataStatus4 makes its network call
        // in AsyncCaller, off the UI thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // Arguments are optional; without them, strType and idCategoryTravel stay null and the
        // activity title is left as it was. The title key is spelled "titel", so callers must use
        // that same spelling.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strType = bundle.getString("type");
            idCategoryTravel =  bundle.getString("Category");
           getActivity().setTitle(bundle.getString("titel"));
        }

        main_compaint_listView = (ListView) rootView.findViewById(R.id.main_compaint_listView);
        ComplaintCategory_TextView = (TextView) rootView.findViewById(R.id.ComplaintCategory_TextView);
        nayok_imageView = (ImageView) rootView.findViewById(R.id.nayok_imageView);
        news_textView = (TextView) rootView.findViewById(R.id.news_textView);
        webservicepath = getResources().getString(R.string.path_webservice);
        ImageNayokpath = getResources().getString(R.string.path_ImageNayok);
        SetImageNayok();

        // AsyncCaller fills MyArrListTotal off the UI thread, then attaches the adapter, so the
        // adapter sees the fetched rows as soon as it is attached.
        new AsyncCaller().execute();
        return rootView;
        }// END OnCreate

        //*** Show Nayok Image ***
        private void SetImageNayok(){
            // Loads one image from the path_ImageNayok resource URL; download shows while it
            // loads, and pic replaces it if the load fails.
            Picasso.with(getActivity()).load(ImageNayokpath).placeholder(R.drawable.download)
                    .error(R.drawable.pic).into(nayok_imageView);
        }

        /**
         * Runs on the AsyncCaller worker thread and blocks it until the response arrives. On a JSON
         * error, rows parsed before the failure stay in the list.
         */
        private void getDataStatus4() {
            //Call Json class and send the url on server
           readJson = new ReadJSON();
           // The status segment is fixed at 4. The list is not cleared first, so each call appends
           // to MyArrListTotal.
           url = webservicepath + "GetComplaintCategoryByStatus/4";

          resultJson = "GetComplaintCategoryByStatusResult";

          String jsonString = readJson.getHttpGet(url);

            try {
            JSONObject jsonRootObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonRootObject.getJSONArray(resultJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();

                // getString throws if any of the three keys is missing, which ends the parse; the
                // adapter treats a URLImage equal to the text "null" as having no image.
                map.put("Id", jsonObject.getString("Id"));
                map.put("Name", jsonObject.getString("Name"));
                map.put("URLImage", jsonObject.getString("URLImage"));

                MyArrListTotal.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

        /**
         * asyncCaller is assigned in onPreExecute, which execute() runs at once on the calling
         * thread in onCreateView, so it is already set before this view can be destroyed.
         */
        @Override
        public void onDestroyView() {
            // The load's dialog belongs to the activity's window, so it closes with this view.
            asyncCaller.pdLoading.dismiss();
            super.onDestroyView();
        }
        /**
         * The dialog is built when the task object is created, using the activity the fragment is
         * attached to at that moment.
         */
        private class AsyncCaller extends AsyncTask<Void, Void, Void> {
            ProgressDialog pdLoading = new ProgressDialog(getActivity());

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncCaller = this;
                pdLoading.setMessage("\tLoading...");
                pdLoading.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                getDataStatus4();//เรียกข้อมูลประเภทเรื่องร้องเรียน  webservice
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                news_textView.setText(title);
                // After a failed fetch or parse the list is empty or partial, and the adapter
                // shows only the rows that were added; this screen has no separate empty-state
                // view.
                main_compaint_listView.setAdapter(new TravelActivity.ImageAdapter( getActivity(), MyArrListTotal)); //*** List
                pdLoading.dismiss();
            }
        }

        /**
         * Binds each category map to a gut_main row that shows Name, the raw Id and the image;
         * getItem and getItemId return the position itself.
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
            // Recycled rows are rebound instead of being inflated again, which is why the earlier
            // image request is cancelled below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gut_main,
                        null);
            }
            TextView name_textview = (TextView) convertView.findViewById(R.id.gut_name_textview);
            final TextView idcategory_textview = (TextView) convertView.findViewById(R.id.ComplaintCategory_TextView);
            ImageView gut_imageView = (ImageView) convertView.findViewById(R.id.gut_imageView);

            name_textview.setText(MyArr.get(position).get("Name"));
            idcategory_textview.setText(MyArr.get(position).get("Id"));
            String URLImage = MyArr.get(position).get("URLImage");
            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(gut_imageView);
            gut_imageView.setImageDrawable(null);
            // Only a URLImage equal to the text "null" skips loading; gallery shows while the
            // image loads, and ic_error shows if the load fails.
            if (URLImage.equals("null") == false) {
                try {
                    Picasso.with(context).load(URLImage).placeholder(R.drawable.gallery).error(R.drawable.ic_error).into(gut_imageView);
                } catch (Exception e) {

                }
            }

            // The listener is set on the whole ListView each time a row is bound, replacing the
            // one before; the handler indexes MyArr with the clicked position it receives.
            main_compaint_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SharedPreferences info = getActivity().getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = info.edit();
                    // parseInt turns the Id text into the stored int, so "12" stores 12, and
                    // non-numeric text throws NumberFormatException. commit writes synchronously
                    // before ListTravel starts, so a later read of "sComplaintCategory", such as
                    // TabMapFragment's, sees this id.
                    editor.putInt("sComplaintCategory", Integer.parseInt(MyArr.get(position).get("Id")));
                    editor.commit();

                    // ListTravel gets the category name as Title and the id, still as text, as
                    // Category.
                    Intent intent = new Intent(getActivity(), ListTravel.class);
                    intent.putExtra("Title", MyArr.get(position).get("Name"));
                    intent.putExtra("Category", MyArr.get(position).get("Id"));
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }
}
