/*
 * Shows a vertical list of VOD categories, each row holding a horizontal list of that category's
 * movies. onCreate sets up the empty list, then starts VODService with a ResultReceiver. Only a
 * RESULT_OK result calls showCategories, which reloads the categories from DatabaseHelper and
 * redraws. Each bound row queries the database for its category's movies on the main thread and
 * gets a fresh MovieAdapter.
 */
package eu.evvoza.iptv.arabictvlight.VideoOnDemand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelVODCategories;
import eu.evvoza.iptv.arabictvlight.models.ModelVODList;
import eu.evvoza.iptv.arabictvlight.service.VODService;

import java.util.ArrayList;
import java.util.List;

/**
 * Video on demand: starts VODService and, once it reports, lists each stored VOD category as a row
 * with its movies (caption and poster).
 */
public class VODMainFragmentDynamicHorizontal extends AppCompatActivity {

    private RecyclerView categoryList;
    /**
     * Starts empty, so the screen shows no rows until the service reports. showCategories replaces
     * the list rather than changing it.
     */
    private List<ModelVODCategories> categories = new ArrayList<ModelVODCategories>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("   " + getIntent().getStringExtra("vod_type"));
        categoryList = (RecyclerView) findViewById(R.id.vod_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setAdapter(new CategoryAdapter());

        Intent vodService = new Intent(this, VODService.class);
        // new Handler() binds to the main looper here in onCreate, so onReceiveResult runs on the
        // main thread, where touching the RecyclerView is allowed.
        vodService.putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Any other result code leaves the list as it was; nothing retries.
                if (resultCode == Activity.RESULT_OK) {
                    showCategories();
                }
            }
        });
        vodService.putExtra("background", false);
        startService(vodService);
    }

    private void showCategories() {
        // The list reference is swapped before notifyDataSetChanged, so getItemCount and binding
        // read the same list. Every row is then rebound, which queries every category's movies
        // again.
        categories = DatabaseHelper.getInstance(this).getAllVodCategories();
        categoryList.getAdapter().notifyDataSetChanged();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vod_category, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            ModelVODCategories category = categories.get(position);
            holder.caption.setText(category.getCategory_name());
            // A new MovieAdapter on each bind, so a recycled row never shows the previous
            // category's movies.
            holder.movies.setAdapter(new MovieAdapter(DatabaseHelper.getInstance(VODMainFragmentDynamicHorizontal.this).getVodListByCategory(category.getCategory_id())));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder {
        final TextView caption;
        final RecyclerView movies;

        RowHolder(View itemView) {
            super(itemView);
            caption = (TextView) itemView.findViewById(R.id.vod_category_caption);
            movies = (RecyclerView) itemView.findViewById(R.id.vod_movie_list);
            // Set once per holder, so a recycled row keeps its sideways scrolling.
            movies.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private class MovieAdapter extends RecyclerView.Adapter<MovieHolder> {
        private final List<ModelVODList> movies;

        MovieAdapter(List<ModelVODList> movies) {
            // Kept by reference; a null list fails at getItemCount.
            this.movies = movies;
        }

        @Override
        public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_movie, parent, false));
        }

        @Override
        public void onBindViewHolder(MovieHolder holder, int position) {
            ModelVODList movie = movies.get(position);
            holder.caption.setText(movie.getMlist_caption());
            // Glide is tied to the activity's lifecycle, and into() on a recycled holder replaces
            // that ImageView's earlier load, so a stale poster does not land on a reused row.
            Glide.with(VODMainFragmentDynamicHorizontal.this).load(movie.getMlist_poster_url()).into(holder.poster);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }
    }

    private class MovieHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView caption;

        MovieHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.vod_movie_poster);
            caption = (TextView) itemView.findViewById(R.id.vod_movie_caption);
        }
    }
}
