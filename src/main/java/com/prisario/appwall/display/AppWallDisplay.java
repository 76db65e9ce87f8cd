package com.prisario.appwall.display;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * The app wall's page: the list of promoted apps; a tap starts the app or opens it in the store.
 */
public class AppWallDisplay extends Activity implements AdapterView.OnItemClickListener {
    private static int openPages;
    private List<GiftEntity> gifts;

    /**
     * An app wall page is open.
     */
    public static boolean isShowing() {
        return openPages > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPages++;
        setContentView(R.layout.activity_app_wall);
        findViewById(R.id.app_wall_back).setOnClickListener(v -> finish());
        gifts = AppWall.getInstance().selectGift(list -> new ArrayList<>(list));
        ListView listView = findViewById(R.id.app_wall_list);
        listView.setEmptyView(findViewById(R.id.app_wall_empty));
        listView.setAdapter(new GiftAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppWall.getInstance().openGift(gifts.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openPages--;
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_app_wall, parent, false);
            GiftEntity gift = gifts.get(position);
            ImageLoader.display((ImageView) view.findViewById(R.id.app_wall_icon), gift.getIconPath());
            ((TextView) view.findViewById(R.id.app_wall_name)).setText(gift.getTitle());
            ((TextView) view.findViewById(R.id.app_wall_description)).setText(gift.getDescription());
            return view;
        }
    }
}
