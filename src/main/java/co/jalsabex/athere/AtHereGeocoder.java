/*
 * Finds the device's location, reverse-geocodes it into address strings, and downloads two static
 * map images of a point, packing each result into a wearable DataMap. getLocationAsync connects
 * the LocationClient and waits for onConnected to complete locationClientConnected. It then takes
 * a recent fix or requests one, disconnects, and runs geoCode on a background executor, which
 * parses the geocoding JSON into fine and coarse addresses. getMapImagesAsync runs two getImage
 * downloads in parallel and joins them. Both services are reached through mapsBaseUri, so the
 * system property redirects every request this class makes.
 */
package co.jalsabex.athere;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtHereGeocoder implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private static final String MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?size=160x160&scale=2&format=png&markers=icon%3Ahttp%3A%2F%2Fassets.example%2Fmarker%2FIconTransparentBlue.png%7C";
    /**
     * Recreated by each connect and completed by onConnected, so it must exist before the client
     * can call back; getLocationAsync chains the rest of its work on it.
     */
    private Task<Void>.TaskCompletionSource locationClientConnected;
    private Context context;
    private LocationClient mLocationClient;
    private Geocoder mGeocoder;

    /**
     * The instance itself receives the client's connection callbacks; nothing connects until
     * getLocationAsync runs.
     */
    public AtHereGeocoder(Context c) {
        context = c;
        mLocationClient = new LocationClient(c, this, this);
        mGeocoder = new Geocoder(c);
    }

    /**
     * The base address (scheme and host) of the geocoding and static map services. The system
     * property MAPS_BASE_PROPERTY points it elsewhere, such as at a stand-in server.
     */
    public static final String MAPS_BASE_PROPERTY = "co.jalsabex.athere.MAPS_BASE";

    /**
     * The property is read on every call, so a change takes effect on the next request; the
     * default is used only when the property is unset.
     */
    private static Uri mapsBaseUri() {
        return Uri.parse(System.getProperty(MAPS_BASE_PROPERTY, "https://maps.googleapis.com"));
    }

    /**
     * Only scheme and authority come from the base, and any path on it is replaced.
     * appendQueryParameter percent-encodes each value, including the colons and pipes in markers.
     * Example: latitude 37.5, longitude -122.25, zoom 15 gives a markers value ending in
     * "|37.5,-122.25" and zoom=15, for a 160x160 image at scale 2.
     */
    private static Uri buildMapImageUri(double latitude, double longitude, int zoomLevel) {
        Uri base = mapsBaseUri();
        return new Uri.Builder()
                .scheme(base.getScheme())
                .encodedAuthority(base.getEncodedAuthority())
                .path("maps/api/staticmap")
                .appendQueryParameter("size", "160x160")
                .appendQueryParameter("scale", "2")
                .appendQueryParameter("format", "png")
                .appendQueryParameter("markers", "scale:2|icon:http://assets.example/marker/IconTransparentBlue.png|" + latitude + "," + longitude)
                .appendQueryParameter("zoom", "" + zoomLevel)
                .build();
    }

    /**
     * Reads the whole response body as a string. For HTTP, a failing getInputStream (such as an
     * error status) falls back to the error stream, so the error body is still returned. With no
     * error body, such as when the connection itself failed, the original exception is thrown.
     */
    private static String readFromConnection(URLConnection connection) throws IOException {
        InputStream stream;
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            try {
                stream = connection.getInputStream();
            } catch (Exception e) {
                stream = httpConnection.getErrorStream();
                if (stream == null) {
                    // The catch takes Exception, but the try body throws only IOException or
                    // unchecked exceptions, so Java's precise rethrow lets this compile under the
                    // declared IOException.
                    throw e;
                }
            }
        } else {
            stream = connection.getInputStream();
        }

        // The finally closes the stream even when reading or decoding throws.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            String charset = connection.getContentEncoding(); // Do this before we close.
            if (charset == null) {
                // Try to read it from content type.
                String[] contentType = connection.getContentType().split(";");
                // Example: a content type of "application/json; charset=ISO-8859-1" splits into
                // two parts, and the trimmed second part yields "ISO-8859-1".
                for (String part : contentType) {
                    part = part.trim();
                    if (part.startsWith("charset=")) {
                        charset = part.substring("charset=".length());
                        break;
                    }
                }
                if (charset == null) {
                    // Assume UTF-8 if not found.
                    charset = "UTF-8";
                }
            }
            // An unknown charset name makes this throw UnsupportedEncodingException, which is an
            // IOException.
            return new String(output.toByteArray(), charset);
        } finally {
            stream.close();
        }
    }

    /**
     * A fresh completion source per call, so each getLocationAsync waits for its own connection
     * rather than for one that has already completed.
     */
    private void connect() {
        locationClientConnected = Task.create();
        mLocationClient.connect();
    }

    /**
     * Returns true only when Play services reports SUCCESS. Any other result code returns false,
     * and both cases are logged.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d("App", "Location Services Available");
            return true;
        } else {
            Log.d("App", "Location Services Unavailable");
            return false;
        }
    }

    /**
     * The last known fix is reused only when it is under 100 meters of accuracy and under 5 * 60 *
     * 1000 = 300000 ms old. Example: a fix 4 minutes old with accuracy 30 returns at once, while
     * one 6 minutes old triggers a single balanced-power update request.
     */
    private Task<Location> getCurrentLocationAsync() {
        Location loc = mLocationClient.getLastLocation();
        if (loc != null && loc.getAccuracy() < 100 && (new Date()).getTime() - loc.getTime() < 5 * 60 * 1000) {
            return Task.forResult(loc);
        } else {
            final Task<Location>.TaskCompletionSource tcs = Task.create();
            // Capture lets the listener pass itself to removeLocationUpdates, since an anonymous
            // object cannot name its own variable while it is being built.
            final Capture<LocationListener> listener = new Capture<LocationListener>();
            Log.d("@here", "Getting location explicitly");
            // Updates arrive on this thread's looper, so the calling thread needs no looper of its
            // own. The thread quits after the first fix.
            final HandlerThread thread = new HandlerThread("LocationThread");
            thread.start();
            listener.set(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.d("@here", "Got location.  Accuracy: " + location.getAccuracy());
                    mLocationClient.removeLocationUpdates(listener.get());
                    thread.quit();
                    // trySetResult ignores a late second delivery instead of throwing on an
                    // already completed task.
                    tcs.trySetResult(location);
                }
            });
            mLocationClient.requestLocationUpdates(LocationRequest.create().setNumUpdates(1).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY), listener.get(), thread.getLooper());
            return tcs.getTask();
        }
    }

    /**
     * The resulting map always holds latitude and longitude. It holds fine, coarse and possibly
     * neighborhood only when geocoding returned at least one result. The client is disconnected
     * before geocoding, so it is released even if the network call fails. The background executor
     * keeps the blocking HTTP request off the thread that completed the location task.
     */
    public Task<DataMap> getLocationAsync() {
        connect();
        return locationClientConnected.getTask().onSuccessTask(new Continuation<Void, Task<Location>>() {
            @Override
            public Task<Location> then(Task<Void> voidTask) throws Exception {
                return getCurrentLocationAsync();
            }
        }).onSuccess(new Continuation<Location, DataMap>() {
            @Override
            public DataMap then(Task<Location> locationTask) throws Exception {
                mLocationClient.disconnect();
                return geoCode(locationTask.getResult());
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Both downloads start at once, and whenAll waits for both. The result has nearMap at zoom 15
     * and farMap at zoom 13. Because getImage returns null on I/O failure instead of throwing, the
     * joined task can succeed with a null asset.
     */
    public Task<DataMap> getMapImagesAsync(final double latitude, final double longitude) {
        final Task<Asset> nearMapTask = Task.call(new Callable<Asset>() {
            @Override
            public Asset call() throws Exception {
                return getImage(latitude, longitude, 15);
            }
        }, Task.BACKGROUND_EXECUTOR);
        final Task<Asset> farMapTask = Task.call(new Callable<Asset>() {
            @Override
            public Asset call() throws Exception {
                return getImage(latitude, longitude, 13);
            }
        }, Task.BACKGROUND_EXECUTOR);
        return Task.whenAll(Arrays.asList(nearMapTask, farMapTask)).onSuccess(new Continuation<Void, DataMap>() {
            @Override
            public DataMap then(Task<Void> voidTask) throws Exception {
                DataMap dm = new DataMap();
                dm.putAsset("nearMap", nearMapTask.getResult());
                dm.putAsset("farMap", farMapTask.getResult());
                return dm;
            }
        });
    }

    /**
     * Only the first geocoding result is used. Each address component is keyed by its first type,
     * so a later component with the same first type overwrites an earlier one. Values are stored
     * as {long_name, short_name}: index 0 is long and index 1 is short.
     */
    private DataMap geoCode(Location location) throws Exception {
        DataMap data = new DataMap();
        data.putDouble("latitude", location.getLatitude());
        data.putDouble("longitude", location.getLongitude());

        if (location != null) {
            String urlString = mapsBaseUri() + "/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude();
            String geocode = readFromConnection(new URL(urlString).openConnection());
            JSONObject geocodeJson = new JSONObject(geocode);
            JSONArray results = geocodeJson.getJSONArray("results");
            // With zero results, the map holds only the coordinates.
            if (results.length() > 0) {
                JSONObject topResult = results.getJSONObject(0);
                JSONArray addrComponents = topResult.getJSONArray("address_components");
                HashMap<String, String[]> addrMap = new HashMap<String, String[]>();
                for (int i = 0; i < addrComponents.length(); ++i) {
                    JSONObject curComponent = addrComponents.getJSONObject(i);
                    String[] curComponentValues = new String[]{curComponent.getString("long_name"), curComponent.getString("short_name")};
                    JSONArray types = curComponent.getJSONArray("types");
                    addrMap.put(types.getString(0), curComponentValues);
                }

                // Example: street_number "12", route short name "Elm Rd", locality long name
                // "Oakton" and postal_code "100" give "12 Elm Rd, Oakton 100". A missing part is
                // dropped along with its separator, but the earlier separators stay, so with no
                // postal code the result ends in "Oakton ".
                String fineAddr = "";
                fineAddr = appendIfPresent(fineAddr, addrMap, "street_number", 1, " ");
                fineAddr = appendIfPresent(fineAddr, addrMap, "route", 1, ", ");
                fineAddr = appendIfPresent(fineAddr, addrMap, "locality", 0, " ");
                fineAddr = appendIfPresent(fineAddr, addrMap, "postal_code", 1, "");
                // Areas run from smallest to largest, each followed by ", " except country.
                // Example: locality "Oakton", administrative_area_level_1 "North" and country
                // "Land" give "Oakton, North, Land"; without country, the string ends in ", ".
                String coarseAddr = "";
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "locality", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "administrative_area_level_5", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "administrative_area_level_4", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "administrative_area_level_3", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "administrative_area_level_2", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "administrative_area_level_1", 0, ", ");
                coarseAddr = appendIfPresent(coarseAddr, addrMap, "country", 0, "");

                // neighborhood takes precedence over colloquial_area, and the key is left out when
                // neither is present.
                if (addrMap.containsKey("neighborhood")) {
                    data.putString("neighborhood", appendIfPresent("", addrMap, "neighborhood", 0, ""));
                } else if (addrMap.containsKey("colloquial_area")) {
                    data.putString("neighborhood", appendIfPresent("", addrMap, "colloquial_area", 0, ""));
                }
                data.putString("fine", fineAddr);
                data.putString("coarse", coarseAddr);
            }
        }
        return data;
    }

    /**
     * The index is clamped to the last element, so 1 picks the short name and 0 the long name.
     * Example: a one-element array gives min(1, 0) = 0. A missing key or an empty array returns
     * base unchanged, without the suffix.
     */
    private String appendIfPresent(String base, HashMap<String, String[]> addrMap, String key, int lengthPreference, String suffix) {
        String[] candidates = addrMap.get(key);
        return candidates == null || candidates.length == 0 ? base : base + candidates[Math.min(lengthPreference, candidates.length - 1)] + suffix;
    }

    /**
     * Reads the whole PNG body into memory and wraps it in an Asset. A malformed URL or an I/O
     * failure yields null instead of an exception, and only the I/O case prints a stack trace.
     */
    private Asset getImage(double latitude, double longitude, int zoomLevel) {
        try {
            URL url = new URL(buildMapImageUri(latitude, longitude, zoomLevel).toString());
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); // output bytes arraystream here..

            InputStream  is = urlConnection.getInputStream();
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int numRead = is.read(buffer);
                    if (numRead < 0) {
                        break;
                    }
                    baos.write(buffer, 0, numRead);
                }
            } finally {
                is.close();
            }
            return Asset.createFromBytes(baos.toByteArray());
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Completing the source unblocks getLocationAsync; trySetResult tolerates a repeated callback.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationClientConnected.trySetResult(null);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
