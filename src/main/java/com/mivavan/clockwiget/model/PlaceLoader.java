/*
 * Searches a remote places service in the background for a query string and streams each matching
 * place into a CityAdapter while the search runs. AsyncTask runs onPreExecute first, then
 * doInBackground on a worker thread, where an XmlPullParser walks the XML reply and builds one
 * Place per place element. Each finished Place goes through publishProgress to onProgressUpdate on
 * the UI thread. onPostExecute then sets a message on the empty-view TextView. mQuery is written
 * in the background and read afterwards to fill that message.
 */
package com.mivavan.clockwiget.model;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.adapter.CityAdapter;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.weather.WeatherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlaceLoader extends AsyncTask<String, Place, Void> {

    private CityAdapter mAdapter;
    private ActionBar mLoadingView;
    private TextView mEmptyView;
    /**
     * Set in doInBackground so that onPostExecute can put the searched text into its message.
     */
    private String mQuery;

    /**
     * Only args[1] is read and cast to TextView, so callers must pass at least two views with a
     * TextView second; args[0] is ignored.
     */
    public PlaceLoader(CityAdapter adapter, View... args) {
        if (adapter != null) {
            mAdapter = adapter;
        }
        mEmptyView = (TextView) args[1];
    }

    /**
     * Runs on the UI thread once per publishProgress call; only the first Place is used, and the
     * adapter is refreshed after every single addition.
     */
    protected void onProgressUpdate(Place... values) {
        if (values == null || values.length == 0) {
            return;
        }
        Place place = values[0];
        mAdapter.addPlace(place);
        mAdapter.notifyDataSetChanged();
    }

    protected void onCancelled() {
        if (mLoadingView != null) {
        }
        super.onCancelled();
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params == null || params.length == 0) {
            return null;
        }
        mQuery = params[0];
        InputStream in = null;
        try {
            // The query sits between asterisks inside the path, and URLEncoder output turns spaces
            // into '+', which is then rewritten as %20.
            String url = String
                    .format("http://where.yahooapis.com/v1/places('*%s*');start=0;count=0?appid=YOUR_APP_ID",
                            URLEncoder.encode(mQuery, "UTF-8").replace("+", "%20"));
            // The text is URL-encoded, with spaces as %20, so "New York" becomes "New%20York".
            url = url.replace(" ", "%20");

            URL u = new URL(url);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            in = u.openStream();
            parser.setInput(in, null);
            // Moves to the root start tag, so the loop below begins with the root's children.
            parser.nextTag();
            // Holds the place being filled; it becomes null once a place is rejected, and the null
            // checks below then ignore that place's remaining fields.
            Place curPlace = new Place();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        // A closing place tag publishes the place built so far, unless it was
                        // rejected.
                        if ("place".equals(parser.getName())) {
                            if (curPlace == null) {
                                continue;
                            }
                            publishProgress(curPlace);
                        }
                    }
                    continue;
                }
                final String name = parser.getName();
                // Each opening place tag starts a fresh Place, which also clears an earlier
                // rejection.
                if (name.equals("place")) {
                    curPlace = new Place();
                    continue;
                }
                if (name.equals("woeid")) {
                    parser.next();
                    String woeid = parser.getText();
                    curPlace.setWOEID(woeid);
                    continue;
                }
                if (name.equals("placeTypeName")) {
                    // A rejected place is never published, because its closing tag finds curPlace
                    // null.
                    String code = parser.getAttributeValue(null, "code");
                    // only places of type code 7 are kept
                    if (!"7".equals(code)) {
                        curPlace = null;
                        // Consumes the whole placeTypeName element so the loop resumes after it.
                        skip(parser);
                    }
                    continue;
                }
                if (name.equals("name")) {
                    if (curPlace != null) {
                        parser.next();
                        curPlace.setName(parser.getText());
                    }
                    continue;
                }
                if (name.equals("country")) {
                    if (curPlace != null) {
                        parser.next();
                        curPlace.setCountry(parser.getText());
                    }
                    continue;
                }
                if (name.equals("admin1")) {
                    if (curPlace != null) {
                        String type = parser.getAttributeValue(null, "type");
                        if (!TextUtils.isEmpty(type)) {
                            parser.next();
                            String n = parser.getText();
                            curPlace.setAdmin1(type, n);
                        }
                    }
                    continue;
                }

                if (name.equals("admin2")) {
                    if (curPlace != null) {
                        String type = parser.getAttributeValue(null, "type");
                        if (!TextUtils.isEmpty(type)) {
                            parser.next();
                            String n = parser.getText();
                            curPlace.setAdmin2(type, n);
                        }
                    }
                    continue;
                }

                if (name.equals("admin3")) {
                    if (curPlace != null) {
                        String type = parser.getAttributeValue(null, "type");
                        if (!TextUtils.isEmpty(type)) {
                            parser.next();
                            String n = parser.getText();
                            curPlace.setAdmin3(type, n);
                        }
                    }
                    continue;
                }

                if (name.equals("centroid")) {
                    if (curPlace != null) {
                        curPlace.setCentroid(getCentroid(parser));
                        // getCentroid stores latitude in y and longitude in x, so the offset
                        // lookup receives latitude first.
                        curPlace.setTimeOffset(WeatherUtils.getTimeOffset(curPlace.getCentroid().y, curPlace.getCentroid().x));
                    }
                    continue;
                }
                // Any element not handled above is skipped together with all of its children.
                skip(parser);
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mLoadingView != null) {
        }
        // The message is set after every run, whether or not places were found: it names the query
        // when the device reports connectivity, and otherwise shows the no-internet text.
        if (Util.isInternetAvailable(mAdapter.getContext())) {
            mEmptyView.setText(String.format(
                    mAdapter.getContext().getResources().getString(R.string.no_result_from_internet), mQuery));
        } else {
            mEmptyView.setText(R.string.no_internet);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        mEmptyView.setText(R.string.searching);
        super.onPreExecute();
    }

    /**
     * Must be called on a START_TAG and returns on the matching END_TAG by counting depth. For
     * <a><b/></a>, starting at a gives depth 1, then b makes 2, /b makes 1 and /a makes 0.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Reads until the closing centroid tag and takes the text right after the latitude and
     * longitude start tags. Text that is not a number throws NumberFormatException, which ends the
     * whole search in doInBackground.
     */
    private PointF getCentroid(XmlPullParser parser) throws XmlPullParserException, IOException {
        PointF point = new PointF();
        while (parser.next() != XmlPullParser.END_TAG || !parser.getName().equals("centroid")) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equals("latitude")) {
                    parser.next();
                    point.y = Float.parseFloat(parser.getText());
                    continue;
                }
                if (name.equals("longitude")) {
                    parser.next();
                    point.x = Float.parseFloat(parser.getText());
                }
            }
        }
        return point;
    }

}
