package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.VaultDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

import tool.app.safe.applocker.R;

/**
 * Photos taken in two places show as two location albums, each with its photos; a photo with
 * no position is in none. The gallery's Locations album opens (from its home-screen shortcut) the
 * location albums screen, and a place's row opens that place's album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LocationAlbumsScreenTest.Places.class)
public class LocationAlbumsScreenTest {

    /** The device's Geocoder, knowing two places: Paris and Rome (positions within some km of them). */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            String at = String.format(Locale.ROOT, "%.1f,%.1f", latitude, longitude);
            return at.equals("48.9,2.3") ? List.of(address("Paris", "France"))
                    : at.equals("41.9,12.5") ? List.of(address("Rome", "Italy")) : List.of();
        }

        private static Address address(String locality, String country) {
            Address address = new Address(Locale.ROOT);
            address.setLocality(locality);
            address.setCountryName(country);
            return address;
        }
    }

    @Test
    public void photosTakenInTwoPlacesShowAsTwoLocationAlbums() throws Exception {
        Application app = GalleryScreens.start();
        GalleryScreens.photo("DCIM/Camera/louvre.jpg", 48.8606, 2.3376, 1_600_000_000_000L);
        GalleryScreens.photo("DCIM/Camera/notre-dame.jpg", 48.8530, 2.3499, 1_700_000_000_000L);
        GalleryScreens.photo("DCIM/Camera/colosseum.jpg", 41.8902, 12.4922, 1_650_000_000_000L);
        VaultDevice.file("DCIM/Camera/home.jpg", "", 1_690_000_000_000L);
        GalleryScreens.indexMedia(4);

        AlbumImageActivity gallery = GalleryScreens.shortcut(app, new JSONObject().put("id", 6)
                .put("bucketName", app.getString(R.string.vault_album_locations)));
        AddressAlbumActivity places = Robolectric.buildActivity(AddressAlbumActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        TextView subtitle = places.findViewById(R.id.subtitle_text);
        GalleryScreens.await(() -> subtitle.getText().toString().equals(app.getString(R.string.gallery_address_count, 2)));

        RecyclerView rows = places.findViewById(R.id.recycler_view);
        assertEquals(app.getString(R.string.group_item_count, 2), count(rows, "Paris"));
        assertEquals(app.getString(R.string.group_item_count, 1), count(rows, "Rome"));

        GalleryScreens.row(rows, R.id.group_name, "Paris").performClick();
        AlbumImageActivity paris = Robolectric.buildActivity(AlbumImageActivity.class,
                shadowOf(places).getNextStartedActivity()).setup().get();
        TextView items = paris.findViewById(R.id.subtitle_view);
        GalleryScreens.await(() -> items.getText().toString().equals(app.getString(R.string.gallery_actionbar_subtitle, 2)));
    }

    @Test
    public void fiveColumnsChosenUnderTheShortDateStayWithTheFullDate() throws Exception {
        Application app = GalleryScreens.start();
        VaultDevice.file("DCIM/Camera/a.jpg", "", 1_600_000_000_000L);
        GalleryScreens.indexMedia(1);
        AlbumImageActivity album = GalleryScreens.shortcut(app, new JSONObject().put("bucketName", "Camera"));

        choose(app, album, R.string.gallery_action_format, app.getString(R.string.gallery_date_short));
        choose(app, album, R.string.gallery_action_grid_size, app.getString(R.string.gallery_column_count_format, "5"));
        choose(app, album, R.string.gallery_action_format, app.getString(R.string.gallery_date_full));

        RecyclerView grid = album.findViewById(R.id.recycler_view);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    /** Opens the album's menu (past the double-tap guard), then the submenu, and taps its row. */
    private static void choose(Application app, AlbumImageActivity album, int menu, String row) throws Exception {
        Thread.sleep(600);
        album.findViewById(R.id.menu_view).performClick();
        GalleryScreens.tapMenuRow(app, menu);
        GalleryScreens.tapMenuRow(app, row);
    }

    private static String count(RecyclerView rows, String place) {
        return ((TextView) GalleryScreens.row(rows, R.id.group_name, place).findViewById(R.id.group_count)).getText().toString();
    }

    /** A small JPEG as a camera writes it, with the position where it was taken in its EXIF. */
}
