/*
 * Fills a RecyclerView of posts for the keyboard and shares a post's image into the editor being
 * typed in. Each row shows the post's picture with Picasso; for URLs containing ".gif" or
 * "giphy.com" it also shows a play icon and a looping progress bar until a tap reloads the image
 * through Ion. The share icon starts a background task that downloads the URL into the cache
 * directory and wraps the file in a FileProvider content URI. Back on the main thread, the task
 * picks a MIME type from the file extension and reads the stored support flags. It then either
 * commits the content into the editor through the InputConnection and EditorInfo given to the
 * constructor, or opens a share chooser.
 */
package zalvoto.vaporwavekeyboard;

import android.animation.ObjectAnimator;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.felipecsl.gifimageview.library.GifImageView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the post list and context for binding rows; the editor connection and EditorInfo are only
 * used later, when a share task finishes.
 */
public class ListaAdapter extends RecyclerView.Adapter<ListaAdapter.ListaViewHolder> {

    /**
     * Name of the private preferences file read on each share; the two keys below hold booleans
     * read with a default of false, so when they are absent every share goes through the chooser.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String MY_PREFS_SUPPORT_GIF = "MyPrefsGif";
    public static final String MY_PREFS_SUPPORT_IMG = "MyPrefsImg";


    InputConnection inputAdap;
    Button btnBack;

    EditorInfo inputEditorAdap;
    WebView webview;
    final String TAG = "ImageActivity";

    private ArrayList<Post> listaPosts;
    private Context mContext;

    /**
     * Keeps the given list itself, not a copy; getItemCount treats a null list as empty.
     */
    public ListaAdapter(Context context, ArrayList<Post> listaPosts, InputConnection inputConnectionAdap, EditorInfo inputEditorAdap) {
        this.listaPosts = listaPosts;
        this.mContext = context;
        this.inputAdap = inputConnectionAdap;
        this.inputEditorAdap = inputEditorAdap;
    }

    @Override
    public ListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.linha, null);
        return new ListaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListaViewHolder customViewHolder, int i) {
        // getUrl() must not return null here, because isEmpty is called on it directly below.
        final Post post = listaPosts.get(i);

        // Rows are recycled, so the picture, its icons and its progress are hidden first and only
        // shown again when this post has a URL; the row's earlier progress run is cancelled.
        customViewHolder.fullPictureView.setVisibility(View.GONE);
        customViewHolder.typeIconView.setVisibility(View.GONE);
        customViewHolder.typeIconShare.setVisibility(View.GONE);
        customViewHolder.progressBarView.setVisibility(View.INVISIBLE);
        if (customViewHolder.progressAnimation != null) customViewHolder.progressAnimation.cancel();

        // A post with an empty URL leaves the row with every picture, icon and progress view
        // hidden.
        if (!post.getUrl().isEmpty()){
            Picasso.with(mContext).load(post.getUrl()).into(customViewHolder.fullPictureView);
            final ProgressBar progressBar = customViewHolder.progressBarView;
            // Progress shows on a GIF, and runs from 0 to 500 every 5 s and repeats until the
            // tapped load completes and hides the bar.
            final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);
            // Kept on the holder so the next bind of this recycled row can cancel it.
            customViewHolder.progressAnimation = animation;
            animation.setDuration (5000); //in milliseconds
            animation.setRepeatCount(ObjectAnimator.INFINITE);
            animation.setInterpolator(new DecelerateInterpolator());
            customViewHolder.fullPictureView.setVisibility(View.VISIBLE);

            customViewHolder.typeIconShare.setVisibility(View.VISIBLE);
            customViewHolder.typeIconShare.setImageResource(R.drawable.ic_share_white_36dp);

            // The test matches anywhere in the URL, so a URL ending in "/a.gif?size=2" counts as a
            // GIF; other URLs keep the play icon and bar hidden and the animator never starts.
            if (!post.getUrl().isEmpty() && (post.getUrl().contains(".gif") || post.getUrl().contains("giphy.com"))) {
                customViewHolder.typeIconView.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
                customViewHolder.typeIconView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                animation.start();
            }

            // Set for every post with a URL, but the play icon is only visible for GIF URLs, so
            // only those rows can be tapped.
            customViewHolder.typeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invisible view takes no clicks, so hiding the icon at once stops a second
                    // tap while the load runs.
                    customViewHolder.typeIconView.setVisibility(ImageView.INVISIBLE);

                    // Ion loads the URL into the GifImageView, replacing the still picture Picasso
                    // put there; the callback ignores its exception argument, so the bar and icon
                    // are cleared on failure as well as on success.
                    Ion.with(customViewHolder.fullPictureView)
                            .load(post.getUrl())
                            .setCallback(new FutureCallback<ImageView>() {
                                @Override
                                public void onCompleted(Exception e, ImageView imageView) {
                                    animation.cancel();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    customViewHolder.typeIconView.setVisibility(View.GONE);
                                }
                            });
                }
            });

            customViewHolder.typeIconShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new task, because one AsyncTask instance can only be
                    // executed once.
                    if (post.getUrl() != null) {
                        DownloadFilesTask task =  new DownloadFilesTask();
                        // The URL and the mode travel in a single String array, which
                        // doInBackground reads back as params[0][0] and params[0][1].
                        task.execute(new String[]{post.getUrl(), "SHARE"});
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (null != listaPosts ? listaPosts.size() : 0);
    }



    /**
     * Caches the row's views; progressAnimation stays null until a bind with a non-empty URL
     * assigns it.
     */
    public class ListaViewHolder extends RecyclerView.ViewHolder {
        protected GifImageView fullPictureView;
        protected ProgressBar progressBarView;
        protected ImageView typeIconView;
        protected ImageView typeIconShare;
        protected ObjectAnimator progressAnimation;

        public ListaViewHolder(View view) {
            super(view);
            fullPictureView = (GifImageView) view.findViewById(R.id.post_full_picture);
            progressBarView = (ProgressBar) view.findViewById(R.id.progressBar);
            typeIconView = (ImageView) view.findViewById(R.id.type_icon);
            typeIconShare = (ImageView) view.findViewById(R.id.type_icon_share);
        }
    }



    /**
     * Downloads a URL off the main thread and returns a content URI for the saved copy, or null on
     * an IOException; the mode and ext fields set in doInBackground are read by onPostExecute,
     * which runs after it.
     */
    private class DownloadFilesTask extends AsyncTask<String[], Void, Uri> {

        String urlToDownload = null;
        String mode = null;
        String ext = "";

        @Override
        protected Uri doInBackground(String[]... params) {
            Uri contentUri = null;
            try {
                urlToDownload = params[0][0];
                mode = params[0][1];
                String filename= "vapor"+System.currentTimeMillis();
                URL url = new URL(urlToDownload);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream is = connection.getInputStream();

                // The extension defaults to .png; a URL containing both ".gif" and ".jpg" ends up
                // as .jpg because that test runs second, and a giphy.com URL without ".gif" is
                // saved as .png.
                ext = ".png";
                if (urlToDownload.contains(".gif")){
                    filename= "vapor"+System.currentTimeMillis();
                    ext = ".gif";
                }

                if (urlToDownload.contains(".jpg")){
                    filename= "vapor"+System.currentTimeMillis();
                    ext = ".jpg";
                }

                // createTempFile adds a unique number between the "vapor" plus millisecond prefix
                // and the extension, so files saved in the same millisecond do not collide.
                File tempFile = File.createTempFile(filename, ext, mContext.getCacheDir());
                FileOutputStream output = new FileOutputStream(tempFile);
                // Copies in 512-byte chunks, writing only bytesRead bytes of each, so the last
                // short read adds no stray bytes.
                byte data[] = new byte[512];

                int bytesRead = 0;
                while ((bytesRead = is.read(data)) != -1) {
                    output.write(data, 0, bytesRead);
                }
                is.close();

                output.flush();
                output.close();
                // getUriForFile needs a provider declared with this authority whose paths cover
                // the cache directory; receivers read the file through this URI.
                contentUri = FileProvider.getUriForFile (mContext, "zalvoto.vaporwavekeyboard.fileprovider", tempFile);

            } catch (IOException e) {
                // Any I/O failure yields null, which onPostExecute only logs.
                contentUri = null;
            }
            return contentUri;
        }

        /**
         * Inserts the file straight into the focused editor with commitContent. On API 25 and
         * above the read grant travels with the commit flag; below that, the context grants read
         * access to the editor's package and passes flag 0, logging if the grant throws.
         */
        public void shareAndroidSete(Uri contentUri, String mimeType){
            final int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                flag = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
            } else {
                final String packageName =  inputEditorAdap.packageName;
                flag = 0;
                try {
                    mContext.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (final Exception e) {
                    Log.e(TAG, "grantUriPermission failed packageName=" + packageName + " contentUri=" + contentUri, e);
                }
            }

            // Declares just the one MIME type passed in under a fixed label, with no link URI.
            final InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                    contentUri,
                    new ClipDescription("VAPORWAVE KEYBOARD", new String[]{mimeType}),
                    null
            );

            InputConnectionCompat.commitContent(
                    inputAdap,
                    inputEditorAdap,
                    inputContentInfo,
                    flag,
                    null
            );
        }

        /**
         * Sends the file through a chooser instead. When VaporIME.CURRENT_PACKAGE names one of the
         * listed apps, the intent is limited to that package, so the chooser offers only that app;
         * otherwise every app accepting the intent is listed.
         */
        public void shareAndroidMerda(Uri contentUri){

            String current = VaporIME.CURRENT_PACKAGE;
            // Built as ACTION_VIEW but switched to ACTION_SEND below, before it is used.
            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (current != null){
                List<String> whitelist = new ArrayList<String>() {{
                    add("com.twitter.android");
                    add("com.whatsapp");
                    add("com.google.android.talk");
                    add("org.telegram.messenger");
                    add("com.facebook.katana");
                    add("com.facebook.lite");
                    add("com.facebook.orca");
                    add("com.example.facebook");
                    add("com.facebook.android");
                    add("com.facebook.pages.app");
                    add("com.viber.voip");
                    add("com.skype.raider");
                    add("com.instagram.android");
                    add("com.imgur.mobile");
                    add("com.google.android.apps.messaging");
                    // e.mail
                    add("com.google.android.gm");
                    add("com.google.android.apps.inbox");
                    // g.Keep
                    add("com.google.android.keep");
                }};

                boolean canShare = false;
                for(int i=0; i<whitelist.size(); i++){
                    // compareTo returns 0 only for identical strings, so the match is exact and
                    // case-sensitive.
                    if (whitelist.get(i).compareTo(current) == 0) canShare = true;
                }

                if (canShare) shareIntent.setPackage(current);
            }


            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);


            shareIntent.setType("image/*");
            shareIntent.setAction(Intent.ACTION_SEND);


            Intent chooser = Intent.createChooser(shareIntent, "Send to");

            // An activity started from a non-Activity context needs NEW_TASK, so the chooser gets
            // it as well as the inner intent.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
        }

        @Override
        protected void onPostExecute(Uri result) {
            if(result != null){
                if (mode == "SHARE"){


                    SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                    boolean supportGif = prefs.getBoolean(MY_PREFS_SUPPORT_GIF, false);
                    boolean supportImg = prefs.getBoolean(MY_PREFS_SUPPORT_IMG, false);

                    // The MIME type follows the extension chosen during download: .gif gives
                    // image/gif, .jpg gives image/jpeg, and anything else gives image/png.
                    String mimeImg = "image/png";
                    if (ext.equals(".gif")) mimeImg = "image/gif";
                    if (ext.equals(".jpg")) mimeImg = "image/jpeg";

                    // For example, a .gif file with MyPrefsGif true is committed inline, and with
                    // it false or absent it goes to the chooser; the final else is not reached,
                    // since mimeImg always holds one of the three types.
                    if (mimeImg.equals("image/gif")){
                        if (supportGif){
                            shareAndroidSete(result, mimeImg);
                        }else{
                            shareAndroidMerda(result);
                        }
                    }else if (mimeImg.equals("image/png") || mimeImg.equals("image/jpeg")){
                        if (supportImg){
                            shareAndroidSete(result, mimeImg);
                        }else{
                            shareAndroidMerda(result);
                        }
                    }else{
                        shareAndroidMerda(result);
                    }


                }
            }else{
                // A null result means the download failed, so nothing is shared.
                Log.d(TAG, "Resultado vazio");
            }
        }
    }


}
