/*
 * Shows a dialog grid of sticker image URLs for one category, loaded from a server. The category
 * label arrives in the fragment arguments in onCreate. onViewCreated binds the grid and progress
 * bar, then starts a single Volley PUT request. The JSON reply goes to populateStickers, which
 * fills only the chosen category's URL array and hands it to a StickerAdapter shown in a
 * five-column grid. Views must be bound before fetching, because both callbacks and
 * populateStickers use loadBar and stickersView.
 */
package com.bramerel.collagemaker.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bramerel.collagemaker.adapter.StickerAdapter;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategoryFragment extends DialogFragment {

    private RecyclerView stickersView;
    private ProgressBar loadBar;

    /**
     * Category label from the arguments. It must match one of the seven labels tested in
     * populateStickers, such as "Hats & Heads", for any stickers to appear.
     */
    private String category;

    /**
     * Per-category URL arrays, reallocated on every reply. Only the array for the matched category
     * is filled; the rest keep null entries.
     */
    private String[] mouthUrls;
    private String[] faceUrls;
    private String[] glassesUrls;
    private String[] moustacheUrls;
    private String[] hairUrls;
    private String[] hatUrls;
    private String[] otherUrls;

    /**
     * Built in populateStickers for the matched category. If no label matches, it keeps its
     * earlier value, which is null on the first reply.
     */
    public StickerAdapter adapter;
    /**
     * A new queue is created on each fetch and stopped from whichever callback ends its one
     * request.
     */
    private RequestQueue queue;

    /**
     * Default endpoint, used only when the default shared preferences hold no "sticker_server_url"
     * entry.
     */
    private String serverUrl = "http://203.0.113.10/~example/sample-app/stickers/webservice.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs fragment arguments to be set; without them this line throws a null pointer
        // exception.
        category = getArguments().getString("sticker_category");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_stickers, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first, since fetchCategories and its callbacks use loadBar and stickersView.
        bindViews(view);

        //show a loader and fetch stickers from server
        fetchCategories();

    }

    private void bindViews(View view) {

        stickersView = view.findViewById(R.id.stickers_view);
        loadBar = view.findViewById(R.id.stickers_load_bar);

    }

    private void fetchCategories() {
        loadBar.setVisibility(View.VISIBLE);
        // Becomes the JSON body {"action":"getAllCategories"}, sent with the PUT method.
        Map<String, String> catMap = new HashMap<>();
        catMap.put("action", "getAllCategories");
        String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("sticker_server_url", serverUrl);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, new JSONObject(catMap),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadBar.setVisibility(View.GONE);
                        // The queue serves only this request, so it is stopped as soon as the
                        // reply arrives.
                        queue.stop();

                        populateStickers(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadBar.setVisibility(View.GONE);
                        error.printStackTrace();
                        queue.stop();

                        // No toast once the dialog is closed and the fragment has no context.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "There was an error while getting stickers from server", Toast.LENGTH_SHORT).show();
                    }
                });
        // The queue is assigned before the request is added, so the callbacks, which run later,
        // always see it set.
        queue = Volley.newRequestQueue(getContext());

        // 12.5 second timeout with no retries, so a slow server goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        queue.add(request);

    }

    private void populateStickers(JSONObject stickers) {

        // A reply without "Categories" leaves the grid empty and the adapter unchanged.
        if (stickers.has("Categories")) {
            try {
                // All seven arrays are read whatever the category, so every one of them must be
                // present even though only one is used.
                JSONObject cats = stickers.getJSONObject("Categories");
                JSONArray mouths = cats.getJSONArray("mouths");
                JSONArray faces = cats.getJSONArray("faces");
                JSONArray glasses = cats.getJSONArray("glasses");
                JSONArray mustaches = cats.getJSONArray("mustaches");
                JSONArray hairs = cats.getJSONArray("hairs");
                JSONArray hats = cats.getJSONArray("hats");
                JSONArray others = cats.getJSONArray("others");


                // Array sizes follow the reply; for example, five mouth entries give mouthUrls a
                // length of five.
                mouthUrls = new String[mouths.length()];
                faceUrls = new String[faces.length()];
                glassesUrls = new String[glasses.length()];
                moustacheUrls = new String[mustaches.length()];
                hairUrls = new String[hairs.length()];
                hatUrls = new String[hats.length()];
                otherUrls = new String[others.length()];

                // Some labels differ from their JSON keys: "Moustaches" reads "mustaches" and
                // "Hats & Heads" reads "hats".
                if (category.equals("Mouths")) {
                    for (int m = 0; m < mouths.length(); m++) {
                        mouthUrls[m] = mouths.getString(m);
                        if (mouthUrls[m].contains("https")) mouthUrls[m] = mouthUrls[m].replace("https", "http");
                    }
                } else if (category.equals("Faces")) {
                    for (int f = 0; f < faces.length(); f++) {
                        faceUrls[f] = faces.getString(f);
                        if (faceUrls[f].contains("https")) faceUrls[f] = faceUrls[f].replace("https", "http");
                    }
                } else if (category.equals("Glasses")) {
                    for (int g = 0; g < glasses.length(); g++) {
                        glassesUrls[g] = glasses.getString(g);
                        if (glassesUrls[g].contains("https")) glassesUrls[g] = glassesUrls[g].replace("https", "http");
                    }
                } else if (category.equals("Moustaches")) {
                    for (int m = 0; m < mustaches.length(); m++) {
                        moustacheUrls[m] = mustaches.getString(m);
                        if (moustacheUrls[m].contains("https")) moustacheUrls[m] = moustacheUrls[m].replace("https", "http");
                    }
                } else if (category.equals("Hairs")) {
                    for (int h = 0; h < hairs.length(); h++) {
                        hairUrls[h] = hairs.getString(h);
                        if (hairUrls[h].contains("https")) hairUrls[h] = hairUrls[h].replace("https", "http");
                    }
                } else if (category.equals("Hats & Heads")) {
                    for (int h = 0; h < hats.length(); h++) {
                        hatUrls[h] = hats.getString(h);
                        if (hatUrls[h].contains("https")) hatUrls[h] = hatUrls[h].replace("https", "http");
                    }
                } else if (category.equals("Others")) {
                    for (int o = 0; o < others.length(); o++) {
                        otherUrls[o] = others.getString(o);
                        if (otherUrls[o].contains("https")) otherUrls[o] = otherUrls[o].replace("https", "http");
                    }
                }

            } catch (JSONException e) {
                // A reply missing a category array, or with a bad entry, shows no stickers.
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }

        // The same label tests as above decide which array the adapter shows.
        if (category.equals("Mouths"))
            adapter = new StickerAdapter(getContext(), mouthUrls, this);
        else if (category.equals("Faces"))
            adapter = new StickerAdapter(getContext(), faceUrls, this);
        else if (category.equals("Glasses"))
            adapter = new StickerAdapter(getContext(), glassesUrls, this);
        else if (category.equals("Moustaches"))
            adapter = new StickerAdapter(getContext(), moustacheUrls, this);
        else if (category.equals("Hairs"))
            adapter = new StickerAdapter(getContext(), hairUrls, this);
        else if (category.equals("Hats & Heads"))
            adapter = new StickerAdapter(getContext(), hatUrls, this);
        else if (category.equals("Others"))
            adapter = new StickerAdapter(getContext(), otherUrls, this);

        // Five stickers per row. setHasFixedSize tells the list that its own size does not depend
        // on the adapter contents.
        GridLayoutManager catgrid = new GridLayoutManager(this.getContext(), 5);
        stickersView.setLayoutManager(catgrid);
        stickersView.setHasFixedSize(true);
        stickersView.setAdapter(adapter);

    }

}
