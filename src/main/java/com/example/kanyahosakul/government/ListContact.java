/*
 * Fragment that lists contact entries fetched as JSON from the web service's "GetMobileContact"
 * method. onCreateView reads its arguments and starts one AsyncCaller: getData fills the list
 * MyArrListTotal off the UI thread, then onPostExecute hands that same list to an ImageAdapter and
 * shows the empty-state text when the list has no entries. Tapping a row opens ContactDetail with
 * all eight fields of that contact. The load's progress dialog is reached through asyncCaller and
 * closed in onDestroyView.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListContact extends Fragment {
    TextView no_textView;
    String webservicepath,ComplaintCategoryNews,strType,title,idCategoryTravel;
    ListView travel_listView;
    String url = "";
    String resultJson;
    private ReadJSON readJson;
    private AsyncCaller asyncCaller;
    /**
     * The one list used for every load: getData clears it and refills it, and the adapter set in
     * onPostExecute holds this same instance.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal= new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_list_travel, container, false);

        // Above Gingerbread, the main thread gets a StrictMode policy that permits every
        // operation.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //รับค่า Bundle ค่ะ
        Bundle bundle = getArguments();
        // With no arguments, type, category and title stay null and the activity title is left as
        // it was. The title is read from the "titel" key.
        if (bundle != null) {
            strType = bundle.getString("type");
            ComplaintCategoryNews = bundle.getString("Category");

            getActivity().setTitle(bundle.getString("titel"));
        }

        webservicepath = getResources().getString(R.string.path_webservice);

        no_textView = (TextView) rootView.findViewById(R.id.no_textView);
        travel_listView = (ListView) rootView.findViewById(R.id.travel_listView);

        // The only load for this view; each new view that onCreateView creates starts its own
        // load.
        new AsyncCaller().execute();
        return rootView;
    }
    /**
     * Runs on the background thread. It requests the base path plus "GetMobileContact" and copies
     * eight string fields from each object in the "GetMobileContactResult" array. A response that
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

                // getString throws JSONException when a key is missing; that stops the loop, and
                // only the contacts added before it are kept.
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
     * asyncCaller is set before this runs, because execute() in onCreateView calls onPreExecute on
     * the UI thread before it returns.
     */
    @Override
    public void onDestroyView() {
        // The load's dialog belongs to the activity's window, so it closes with this view.
        asyncCaller.pdLoading.dismiss();
        super.onDestroyView();
    }
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * getActivity() is read when the task is constructed in onCreateView, while the fragment
         * is attached.
         */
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
            getData();
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The empty-state text is only ever made visible, here, and never hidden again.
            if (MyArrListTotal.size() < 1) {
                no_textView.setVisibility(View.VISIBLE);

            }
            travel_listView.setAdapter(new ImageAdapter(getActivity(), MyArrListTotal));

            pdLoading.dismiss();


        }
    }
    /**
     * Adapter that reads the contact maps by position; getItem and getItemId return the position
     * itself.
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
            if (view == null) {
                // A recycled row is reused as it is, so every view below is set again on each
                // call.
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
                    // The gallery drawable shows while the image loads, and ic_error shows if the
                    // load fails. The text "null" from getString leaves the view empty.
                    Picasso.with(context).load(pic)
                            .placeholder(R.drawable.gallery)
                            .error(R.drawable.ic_error)
                            .into(imageView);

                } catch (Exception e) {

                }
            }


            // The whole list's click listener is replaced on every getView call. Each listener
            // reads the tapped position from this adapter's MyArr, so whichever is current gives
            // the same result. The contact's eight fields go to ContactDetail as extras.
            travel_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(getActivity(), ContactDetail.class);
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
