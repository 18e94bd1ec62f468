/*
 * Shows one Instagram photo in detail. onCreate copies the caption, image URL, comments,
 * timestamp, username and like count from the launching intent's extras, and displayImageDetails
 * fills the caption, likes, date and comment rows, then starts FetchBitmap to download the full
 * image. FetchBitmap saves the URL's bytes to a file under external storage, or in the cache
 * directory when storage is not mounted, decodes it with decodeFile and hands the bitmap to
 * drawImageBitmap on the UI thread. FetchSingleImageDetailsNew is a second path: it loads JSON
 * from a configured URL, parses it into instagramImage and, on success, renders it through
 * drawImageDetails before fetching its bitmap. Three overlays share the screen with
 * rlDetailInstagram: progloading for the detail request, progloading2 for the image download, and
 * errorpage.
 */
package com.brimeria.marathon2014;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brimeria.marathon2014.instagram.Comment;
import com.brimeria.marathon2014.instagram.InstagramImage;
import com.brimeria.marathon2014.parsers.InstagramSingleImageParser;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ImageDetailActivity extends ActionBarActivity
{

    private ActionBar actionbar;
    private Toolbar toolbar;

    private static final boolean debug = true;
    /**
     * Spinner overlay for the detail request; FetchSingleImageDetailsNew.onPreExecute shows it and
     * each handled status in its onPostExecute hides it.
     */
    private RelativeLayout progloading;
    /**
     * Spinner overlay for the bitmap download, visible from FetchBitmap.onPreExecute until its
     * onPostExecute.
     */
    private RelativeLayout progloading2;
    /**
     * Error panel; its heading and message text are filled for the failing status code before it
     * is shown.
     */
    private RelativeLayout errorpage;
    private ProgressView progress_pv_circular_colors;

    private RelativeLayout rlDetailInstagram;
    private String title = "Instagram";

    /**
     * These values are copied from intent extras in onCreate; an empty string or zero makes
     * displayImageDetails hide the matching row or skip the download.
     */
    private String usernameString = "";
    private String captionString = "";
    /**
     * Starts as an empty list and is replaced only by a non-null, non-empty extra, so
     * displayImageDetails does not get null from onCreate.
     */
    private ArrayList<Comment> commentsList = new ArrayList<Comment>();
    private String taken_at = "";
    private String standard_resolution = "";
    private int liker_count = 0;
    String id;
    /**
     * Set to this at the start of onCreate; before that it is null, which makes
     * isAliveInstagramDetail return false.
     */
    Activity mContext;
    /**
     * Filled on the worker thread by FetchSingleImageDetailsNew and read in its onPostExecute;
     * null when the parser returned null.
     */
    InstagramImage instagramImage;

    /**
     * Supplies the pixel values used below for paddings and, through COMPLEX_UNIT_PX, for text
     * sizes.
     */
    Padder padder;

    // Decodes a downloaded image file into a bitmap
    private Bitmap decodeFile(File f)
    {
        // Returns null when the file is missing or anything else throws;
        // BitmapFactory.decodeStream also returns null for data it cannot decode, so callers must
        // handle null.
        try
        {
            Bitmap bm = null;
            Log.i("ImageDetailActivity", "Decoding image: " + f.toString());
            InputStream is = new FileInputStream (f);
            try {
                bm = BitmapFactory.decodeStream(is);
            } finally {
                // Closed in finally so the file handle is released even when decoding throws.
                is.close();
            }
            Log.i("ImageDetailActivity", "decoded a real bitmap!");
            return bm;
        } catch (FileNotFoundException e) {
            Log.i("ImageDetailActivity", "File not found");
            return null;
        } catch (Exception e) {
            Log.e("ImageDetailActivity", "Some other shit failed in decodeFile");
            e.printStackTrace();
            return null;
        }
    }

    // Downloads an image to a local file and decodes it
    class FetchBitmap extends AsyncTask<String, String, Bitmap>
    {
        /**
         * Runs on a worker thread with params[0] as the image URL and returns the decoded bitmap,
         * or null when the download or decode fails.
         */
        @Override
        protected Bitmap doInBackground(String... params)
        {
            Log.i("ImageDetailActivity", "Fetching bitmap");
            Bitmap bitmap = null;
            File imagesFolder;

            // use external storage when mounted, otherwise the cache directory
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                imagesFolder = new File(android.os.Environment.getExternalStorageDirectory(), "/Android/data/singapore_instagram_image");
            } else
            {
                imagesFolder = mContext.getCacheDir();
            }

            // If mkdirs cannot create the folder, opening the output file below throws and the
            // catch leaves the result null.
            if(!imagesFolder.exists())
            {
                imagesFolder.mkdirs();
            }

            // The temporary file name is the decimal hash code of the argument array, placed
            // inside imagesFolder.
            String tmpFileName = String.valueOf(params.hashCode());
            try
            {
                // Only the first argument is used; an empty argument list throws
                // ArrayIndexOutOfBoundsException, which the catch turns into a null result.
                String downloadURL = params[0];
                File file = new File(imagesFolder, tmpFileName);
                Log.i("ImageDetailActivity", "Downloading from web");

                // The whole response is copied to the file before decoding; the nested finally
                // blocks close the output and then the input even when copying fails.
                InputStream is = new URL(downloadURL).openStream();
                try {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        Util.CopyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }

                // Decoding starts only after both streams are closed, so the file holds the
                // complete download.
                bitmap = decodeFile(file);

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            if(Util.isAlive(mContext))
            {
                Util.displayCustomToast(mContext, progress[0]);
                Log.e("ImageDetailActivity", progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // Views are touched only while Util.isAlive(mContext) holds; a null result is passed
            // on and drawImageBitmap shows an error toast for it.
            if(Util.isAlive(mContext))
            {
                drawImageBitmap(result);
                progloading2.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute()
        {
            if(Util.isAlive(mContext))
            {
                progloading2.setVisibility(View.VISIBLE);
            }
        }
    }

    InstagramImage image;

    /**
     * Fetches the image details from the Instagram URL in the background
     * and returns a status code for the result.
     */
    class FetchSingleImageDetailsNew extends AsyncTask<String, String, Integer> {
        /**
         * Status codes: -1 success, 0 offline, 1 request or parse failure, and null when the
         * activity is already finishing.
         */
        @Override
        protected Integer doInBackground(String... params) {

            Integer status = null;

            if(isAliveInstagramDetail()){
                if (Util.isOnline(mContext)) {
                    try {
                        // The request URL comes from the instagram_url string resource; the task
                        // arguments are not read.
                        String urlString = getString(R.string.instagram_url);
                        Log.d("Youtube feed link", urlString);

                        URL url = new URL(urlString);
                        URLConnection urlConnection = url.openConnection();
                        InputStream in = urlConnection.getInputStream();

                        // The whole body is read into one string, with line breaks dropped by
                        // streamToString, before parsing.
                        String json = streamToString(in);

                        instagramImage=InstagramSingleImageParser.parseSingleImageJson(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while connecting, reading or parsing returns 1 at once, so
                        // the success code is never set.
                        return 1;
                    }
                    // Success is reported even when the parser returned null; onPostExecute checks
                    // instagramImage before drawing.
                    status = -1;
                }else {
                    status = 0;
                }
            }

            return status;
        }

        @Override
        protected void onPreExecute() {
            if(isAliveInstagramDetail()){
                // Hides the content and error panels so only the spinner shows while loading.
                progloading.setVisibility(View.VISIBLE);
                rlDetailInstagram.setVisibility(View.GONE);
                errorpage.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // A null result, from an activity that was finishing, leaves all overlays as they
                // are.
                if (isAliveInstagramDetail() && (result != null)) {
                    switch (result) {
                        // Offline: shows the no-connectivity message in the error panel.
                        case 0:
                            ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                            ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));

                            progloading.setVisibility(View.GONE);
                            rlDetailInstagram.setVisibility(View.GONE);
                            errorpage.setVisibility(View.VISIBLE);
                            break;
                        // Request or parse failure: shows the connection error message.
                        case 1:
                            ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                            ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.connection_error_message));

                            progloading.setVisibility(View.GONE);
                            rlDetailInstagram.setVisibility(View.GONE);
                            errorpage.setVisibility(View.VISIBLE);
                            break;
                        // Shows the no-data message.
                        case 2:
                            ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                            ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_data_found));

                            progloading.setVisibility(View.GONE);
                            rlDetailInstagram.setVisibility(View.GONE);
                            errorpage.setVisibility(View.VISIBLE);
                            break;
                        // Draws the parsed details first, because drawImageDetails assigns the
                        // image field whose standard_resolution supplies the download URL.
                        case -1:
                            if (instagramImage != null) {
                                drawImageDetails(instagramImage);
                                new FetchBitmap().execute(image.standard_resolution);
                            }
                            progloading.setVisibility(View.GONE);
                            rlDetailInstagram.setVisibility(View.VISIBLE);
                            errorpage.setVisibility(View.GONE);
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions from view lookups or drawing are printed and swallowed, leaving the
                // overlays in whatever state they had reached.
                e.printStackTrace();
            }
        }
    }

    /**
     * Liveness check used by FetchSingleImageDetailsNew: true only after onCreate has assigned
     * mContext and before finish() starts.
     */
    private boolean isAliveInstagramDetail() {
        return (mContext != null && !mContext.isFinishing());
    }

    private ImageView info;
    /**
     * Builds the toolbar, finds the overlay views, copies extras into fields and calls
     * displayImageDetails. All of it runs inside one try, so an exception at any step, such as
     * getExtras() returning null when the intent has no extras, skips the remaining steps and
     * leaves the layout as inflated.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_info);

        // Assigned before anything else, since Padder, both tasks and the liveness checks all read
        // mContext.
        mContext = this;
        try
        {
            padder = new Padder(mContext);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Installs the toolbar as the action bar, so getSupportActionBar below returns the bar
            // backed by it.
            setSupportActionBar(toolbar);

            actionbar = getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);

            SpannableString tstring = Util.getRegularSpannableString(mContext, title);
            actionbar.setTitle(tstring);

            progloading = (RelativeLayout) findViewById(R.id.prog);
            progress_pv_circular_colors = (ProgressView) progloading.findViewById(R.id.progress_pv_circular_colors);
            // Both overlays contain a ProgressView with the same id, so each is looked up inside
            // its own parent and started separately.
            progress_pv_circular_colors.start();
            progloading2 = (RelativeLayout) findViewById(R.id.prog2);
            ((ProgressView) progloading2.findViewById(R.id.progress_pv_circular_colors)).start();
            errorpage = (RelativeLayout) findViewById(R.id.errorpart);
            rlDetailInstagram = (RelativeLayout) findViewById(R.id.rlDetailContentInstagram);

            // Get bundle variables
            if (Util.notEmpty(getIntent().getExtras().getString("caption")))
            {
                captionString = getIntent().getExtras().getString("caption");
            }

            if (Util.notEmpty(getIntent().getExtras().getString("standard_resolution")))
            {
                standard_resolution = getIntent().getExtras().getString("standard_resolution");
            }

            ArrayList<Comment> comment_arrayList;
            comment_arrayList = getIntent().getExtras().getParcelableArrayList("comment_list");
            // The extra list replaces the empty default only when it is present and non-empty.
            if (comment_arrayList != null && comment_arrayList.size() > 0)
            {
                commentsList = getIntent().getExtras().getParcelableArrayList("comment_list");
            }

            if (Util.notEmpty(getIntent().getExtras().getString("taken_at")))
            {
                taken_at = getIntent().getExtras().getString("taken_at");
                // taken_at arrives as milliseconds since the epoch, and a non-numeric value throws
                // NumberFormatException, which aborts onCreate through the outer catch. Example:
                // "0" is formatted in UTC as "01/01 at 12:00 AM" and stored back into taken_at.
                Long date = Long.parseLong(taken_at);
                SimpleDateFormat s = new SimpleDateFormat("MM/dd 'at' hh:mm aaa");
                s.setLenient(false);
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                taken_at = s.format(new Date(date)).toString();
            }

            if (Util.notEmpty(getIntent().getExtras().getString("username")))
            {
                usernameString = getIntent().getExtras().getString("username");
            }

            // getInt returns 0 when the key is absent, and a count of 0 hides the likes row.
            liker_count = getIntent().getExtras().getInt("liker_count");

            if (padder != null) {
                RelativeLayout layoutContent = (RelativeLayout) findViewById(R.id.rlContentInstagram);
                // Horizontal padding comes from Padder; vertical padding is zero.
                layoutContent.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 0, padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), 0);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING));

            // Runs last so that every field read by the display code is already set.
            displayImageDetails();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the detail views from the fields that onCreate set: it starts the bitmap download when
     * a URL is present and hides each row whose value is empty or zero. Any exception is printed
     * and stops the remaining steps.
     */
    private void displayImageDetails() {

        if(Util.isAlive(mContext)){
            try {
                ImageView ivimage = (ImageView) findViewById(R.id.detail_image);
                TextView tvcaption = (TextView) findViewById(R.id.detail_caption);
                TextView tvlikes = (TextView) findViewById(R.id.detail_likes);
                ImageView created_at_img = (ImageView) findViewById(R.id.detail_createdAtimg);
                LinearLayout layoutComment = (LinearLayout) findViewById(R.id.llcomments);
                TextView tvcreated_at = (TextView) findViewById(R.id.detail_createdAt);

                ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll);
                // The same Padder value pads all four sides of the scroll view and also serves as
                // the caption and likes text size in pixels.
                scroll_view.setPadding(padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));

                tvcreated_at.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_BOTTOM_PADDING));
                tvcaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
                tvlikes.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
                tvlikes.setTypeface(Util.getMediumTypeFace(mContext));
                tvcreated_at.setTypeface(Util.getMediumTypeFace(mContext));
                tvcaption.setTypeface(Util.getRegularTypeFace(mContext));

                // The URL is stored as the image view's tag before the download starts;
                // drawImageBitmap later sets the downloaded bitmap.
                if(Util.notEmpty(standard_resolution)){
                    ivimage.setTag(standard_resolution);
                    FetchBitmap fetchBitmap = new FetchBitmap();
                    fetchBitmap.execute(standard_resolution);
                }

                if (Util.notEmpty(taken_at))
                {
                    tvcreated_at.setText(taken_at);
                    tvcreated_at.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.detail_createdAtimg)).setVisibility(View.VISIBLE);
                } else
                {
                    tvcreated_at.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.detail_createdAtimg)).setVisibility(View.GONE);
                }

                StringBuilder    sb=new StringBuilder();
                if(Util.notEmpty(captionString)){
                    String space[]= captionString.split("\\s");
                    for(int i=0;i<space.length;i++) {
                        if(space[i].contains("#"))
                        {
                            sb.append("<font  color=\"#479bff\">"+ space[i]+"</font>&nbsp;");
                        } else {
                            sb.append("<font  color=\"#dbdbdb\">"+ space[i]+"</font>&nbsp;");
                        }
                    }
                }

                StringBuilder s=new StringBuilder();
                // Empty caption: clears the text and hides both the caption and its icon.
                if (!Util.notEmpty(captionString))
                {
                    tvcaption.setText(Html.fromHtml(s.append("").toString()));
                    tvcaption.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.caption_image)).setVisibility(View.GONE);
                } else
                {
                    // The username and caption are HTML-escaped before they go into the markup, so
                    // characters such as < or & show literally; Html.fromHtml then renders the
                    // username in bold ahead of the caption.
                    tvcaption.setText(Html.fromHtml(s.append("<html><span><font  color=\"#229947\"><b>" + TextUtils.htmlEncode(usernameString) + "</b></font>&nbsp;&nbsp;")
                            .append("<font  color=\"#FFFFFF\">" + TextUtils.htmlEncode(captionString) + "</font></span></html>")
                            .toString()));

                    tvcaption.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.caption_image)).setVisibility(View.VISIBLE);
                }

                // A count of 0 hides the likes text and its icon; any other value is shown as
                // text, e.g. 12 becomes "12 likes".
                if (liker_count != 0)
                {
                    tvlikes.setText(liker_count + " likes");
                    tvlikes.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.like_image)).setVisibility(View.VISIBLE);
                } else
                {
                    tvlikes.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.like_image)).setVisibility(View.GONE);
                }

                // List the comments
                int x=0;
                // A non-null but empty list still makes the comment layout visible, with no rows
                // added; only null hides it.
                if (commentsList != null) {
                    if (commentsList.size() > 0) {
                        View horizontal_seprator=new View(this);
                        TextView []comment_text_view=new TextView[commentsList.size()];
                        // Clears earlier rows so that calling this again does not duplicate the
                        // comments.
                        layoutComment.removeAllViews();
                        for (Comment comment:commentsList) {
                            StringBuilder sb1=new StringBuilder();
                            StringBuilder s1=new StringBuilder();
                            // Splitting on single whitespace characters means two adjacent spaces
                            // yield an empty token, e.g. "a  b" gives "a", "" and "b"; the empty
                            // token renders as an empty span followed by a non-breaking space.
                            String space[]= comment.comment.split("\\s");

                            for(int i=0;i<space.length;i++){}
                            for(int i=0;i<space.length;i++)
                            {
                                // A word containing '#' anywhere, e.g. "run#2", gets the highlight
                                // colour; every word is HTML-escaped and followed by a
                                // non-breaking space.
                                if(space[i].contains("#"))
                                {
                                    sb1.append("<font  color=\"#229947\">"+ TextUtils.htmlEncode(space[i])+"</font>&nbsp;");
                                }
                                else {
                                    sb1.append("<font  color=\"#FFFFFF\">"+ TextUtils.htmlEncode(space[i])+"</font>&nbsp;");
                                }

                            }
                            // Each row's markup is the escaped username in bold, two spaces, then
                            // the coloured words; String.valueOf turns a null username into the
                            // text "null".
                            s1.append("<html><span><font  color=\"#229947\"><b>"+TextUtils.htmlEncode(String.valueOf(comment.username))+"</b></font>&nbsp;&nbsp;").append(sb1+"</html>");
                            comment_text_view[x]= new TextView(mContext);
                            comment_text_view[x].setLinkTextColor(getResources().getColor(R.color.Green_Day_Light));
                            // The link mask is set before setText, because a TextView applies
                            // auto-linking when its text is assigned.
                            comment_text_view[x].setAutoLinkMask(Linkify.WEB_URLS);
                            comment_text_view[x].setLinksClickable(true);
                            comment_text_view[x].setText(Html.fromHtml(s1.toString()));
                            comment_text_view[x].setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
                            comment_text_view[x].setPadding(0,0,0,4);
                            comment_text_view[x].setTypeface(Util.getRegularTypeFace(mContext));
                            TableRow row=new TableRow(this);
                            row.addView(comment_text_view[x]);
                            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the
                            // LinearLayout accepts it for each TableRow.
                            layoutComment.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            // x indexes comment_text_view and grows by one per comment, so it
                            // never passes the array length.
                            if(x< commentsList.size()){ x++;}
                        }
                        // A full-width view 2 pixels high is added after the last comment as a
                        // separator.
                        layoutComment.addView(horizontal_seprator, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 2));
                    }
                    layoutComment.setVisibility(View.VISIBLE);
                } else {
                    layoutComment.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the downloaded bitmap at full width with a height chosen from the screen density, or
     * an error toast when the download produced null.
     */
    private void drawImageBitmap(Bitmap large_pic)
    {
        if(Util.isAlive(mContext))
        {
            ImageView devicenamelistarrow = (ImageView) findViewById(R.id.detail_image);
            if (large_pic != null)
            {
                devicenamelistarrow.setImageBitmap(large_pic);

                // Pick the image height from the screen density
                DisplayMetrics matricsL = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(matricsL);
                int pHeight = 0;
                try {
                    // The height is a dp value scaled by density and rounded: 250 for medium and
                    // low, 290 for high, 320 otherwise. Example: a high-density screen at 1.5
                    // gives 290*1.5+0.5 = 435.5, cast to 435 px; a density of 2.0 takes the
                    // default branch, 320*2+0.5, giving 640 px.
                    switch (matricsL.densityDpi) {
                        case DisplayMetrics.DENSITY_MEDIUM:
                            pHeight = (int) (250 * getResources().getDisplayMetrics().density + 0.5f);
                            break;
                        case DisplayMetrics.DENSITY_LOW:
                            pHeight = (int) (250 * getResources().getDisplayMetrics().density + 0.5f);
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            pHeight = (int) (290 * getResources().getDisplayMetrics().density + 0.5f);
                            break;
                        default:
                            pHeight = (int) (320 * getResources().getDisplayMetrics().density + 0.5f);
                            break;
                    }
                } catch (Exception e) {
                    // If reading the metrics throws, the height falls back to 0.
                    pHeight = 0;
                    e.printStackTrace();
                }

                devicenamelistarrow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pHeight));
                // FIT_XY stretches the bitmap to exactly the full width and the computed height,
                // ignoring its aspect ratio.
                devicenamelistarrow.setScaleType(ImageView.ScaleType.FIT_XY);
                devicenamelistarrow.setVisibility(View.VISIBLE);
                devicenamelistarrow.setPadding(4, 4, 4, 4);
            } else
            {
                // The toast uses the application context.
                Util.displayCustomToast(getApplicationContext(), "Error fetching photo!");
            }
        }
    }

    /**
     * Renders a parsed InstagramImage: it stores it in image, sets the view tag, date and caption,
     * and shows the likes row. Unlike displayImageDetails, it adds no comment rows and does not
     * start the download itself.
     */
    private void drawImageDetails(InstagramImage instagramImage) {
        if(Util.isAlive(mContext)){
            // Assigned first so that FetchSingleImageDetailsNew.onPostExecute can read
            // image.standard_resolution right after this returns.
            image = instagramImage;
            ImageView ivimage = (ImageView) findViewById(R.id.detail_image);
            TextView tvcaption = (TextView) findViewById(R.id.detail_caption);
            LinearLayout layoutComment = (LinearLayout) findViewById(R.id.llcomments);
            TextView tvlikes = (TextView) findViewById(R.id.detail_likes);
            TextView tvcreated_at = (TextView) findViewById(R.id.detail_createdAt);

            ScrollView scroll_view= (ScrollView) findViewById(R.id.scroll);
            scroll_view.setPadding(padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING), padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));

            tvcreated_at.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_BOTTOM_PADDING));
            tvcaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
            tvlikes.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));

            ivimage.setTag(image.standard_resolution);
            // The date text is image.taken_at as given, prefixed with "Added ", without the date
            // formatting that onCreate applies.
            tvcreated_at.setText("Added " +image.taken_at);
            StringBuilder sb=new StringBuilder();
            if(image.caption!=null){
                String space[]= image.caption.split("\\s");
                for(int i=0;i<space.length;i++)
                {
                    if(space[i].contains("#"))
                    {
                        sb.append("<font  color=\"#479bff\">"+ space[i]+"</font>&nbsp;");
                    }
                    else {
                        sb.append("<font  color=\"#dbdbdb\">"+ space[i]+"</font>&nbsp;");
                    }
                }
            }
            StringBuilder s=new StringBuilder();
            // A null caption hides the caption text and its icon; an empty caption is still shown,
            // with only the username.
            if(image.caption==null)
            {
                tvcaption.setText(Html.fromHtml(s.append("").toString()));
                tvcaption.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.caption_image)).setVisibility(View.GONE);
            }
            else {
                ((ImageView) findViewById(R.id.caption_image)).setVisibility(View.VISIBLE);
                // The username and caption go into the markup as given, and Html.fromHtml then
                // styles them.
                tvcaption.setText(Html.fromHtml(s.append("<html><span><font  color=\"#229947\"><b>"+image.username+"</b></font>&nbsp;&nbsp;").append("<font  color=\"#FFFFFF\">"+image.caption+"</font></span></html>").toString()));
                tvcaption.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.caption_image)).setVisibility(View.VISIBLE);
            }

            // The likes row is shown only for a non-empty liker_list; an empty non-null list
            // leaves its visibility unchanged, and a null list hides it.
            if (image.liker_list != null ) {
                if(image.liker_list.size() > 0)
                {
                    int more_likes = 0;
                    if(image.liker_list.size() < image.liker_count)
                    {
                        more_likes = image.liker_count - image.liker_list.size() + 1;
                    }
                    // The text uses liker_count rather than the list size; e.g. a count of 50 with
                    // 4 listed likers shows "50 likes".
                    tvlikes.setText(image.liker_count+ " likes");
                    tvlikes.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.like_image)).setVisibility(View.VISIBLE);
                }
            } else {
                tvlikes.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.like_image)).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the main menu resource into the toolbar.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item, including the home/up arrow, closes the activity and is reported as
        // handled.
        try {
            finish();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(isAliveInstagramDetail()){
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(isAliveInstagramDetail()){
        }
    }

    /**
     * Reads the stream line by line with the platform default charset and joins the lines with no
     * separator, so lines "a" and "b" become "ab". A null stream gives an empty string; any other
     * stream is closed in the finally block.
     */
    public String streamToString(InputStream inputStream) throws IOException {
        String string = "";
        if (inputStream != null) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while((string = bufferedReader.readLine()) != null) {
                    stringBuilder.append(string);
                }
                bufferedReader.close();
            } finally {
                inputStream.close();
            }
            string = stringBuilder.toString();
        }
        return string;
    }
}
