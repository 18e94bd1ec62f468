/*
 * Loads gallery images off the UI thread and shows them in ImageViews, using two caches: an
 * in-memory map of soft references keyed by URL, and a directory of downloaded files keyed by
 * image name. DisplayImage shows a bitmap straight from memory when the soft reference still holds
 * one; otherwise it shows a stub and queues a PhotoToLoad. One PhotosLoader thread, started by the
 * first queued request, takes tasks in order. For each task it reads the file from disk or
 * downloads it, scales it, stores it in memory and posts a BitmapDisplayer to the activity's UI
 * thread. The queue's list is the lock and wait/notify monitor shared by the calling threads and
 * the loader.
 */
package com.brimeria.marathon2014.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.brimeria.marathon2014.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoaderGalleryDetails {

    private static final boolean debug = false;
    /**
     * Holds the pending tasks; its list is locked both by callers adding work and by the loader
     * thread taking it.
     */
    PhotosQueue photosQueue = new PhotosQueue();
    private String imagePath;
    /**
     * Set to true when the loader fails to take a task from the queue or when its loop ends
     * through an exception; nothing in this class sets it back to false, and being static it is
     * shared by every instance.
     */
    public static boolean unableToRemove = false;
    
    /**
     * Field initializers run before this body, so photoLoaderThread already exists when its
     * priority is lowered here, even though it is declared further down.
     */
    public ImageLoaderGalleryDetails(Context context) {
        // Make background thread low priority
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        // Uses a folder on external storage when it is mounted, and otherwise the app's private
        // cache directory; imagePath records whichever was chosen.
        String sdState = android.os.Environment.getExternalStorageState();
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "/Android/data/PAGalleryDetails");
            Log.d("ImagePath", cacheDir.getPath());
            setImagePath(cacheDir.getPath());
        } else {
            cacheDir = context.getCacheDir();
            Log.d("ImagePath", cacheDir.getAbsolutePath());
            setImagePath(cacheDir.getAbsolutePath());
        }
        // The directory must exist before getBitmap can write downloaded files into it.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Placeholder shown while a bitmap is loading or when none is available.
     */
    final int stub_id = R.drawable.white_stub;
    private static final int border_id = R.drawable.border_gallery;
    private LinkedList<PhotoToLoad> photosToLoad;
    PhotosLoader photoLoaderThread = new PhotosLoader();

    // Task for the queue
    class PhotoToLoad {

        /**
         * url keys the memory cache and is compared with the view's tag; imageName is the file
         * name under cacheDir.
         */
        public String url;
        public ImageView imageView;
        public String imageName;

        public PhotoToLoad(String u, String n, ImageView i) {
            url = u;
            imageView = i;
            imageName = n;
        }
    }
    
    class PhotosQueue {

        private LinkedList<PhotoToLoad> photosToLoad = new LinkedList<PhotoToLoad>();

        //removes all instances of this ImageView
        public void Clean(ImageView view) {
            try {
                synchronized (photosToLoad) {
                    // The index advances only when nothing was removed, because remove(i) shifts
                    // the next entry into slot i; views are compared by reference, so only tasks
                    // for this exact view are dropped.
                    for (int i = 0; i < photosToLoad.size(); ) {
                        if (photosToLoad.get(i).imageView == view)
                            photosToLoad.remove(i);
                        else
                            ++i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class PhotosLoader extends Thread {

        public void run() {
            try {
                while (true) {
                    //thread waits until there are images in the 
                    //queue to be retrieved
                    synchronized (photosQueue.photosToLoad) {
                        // The loader sleeps here until queuePhoto adds a task and calls notifyAll;
                        // an interrupt during the wait throws InterruptedException, which ends the
                        // loop through the outer catch.
                        if (photosQueue.photosToLoad.size() == 0) {
                            photosQueue.photosToLoad.wait();
                        }
                    }

                    //when we have images to be loaded
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad = null;
                        // The size was read outside the lock, so Clean on another thread can empty
                        // the list first; remove() then throws NoSuchElementException, which is
                        // caught here, and the iteration ends with no task.
                        try {
                            synchronized (photosQueue.photosToLoad) {
                                photoToLoad = photosQueue.photosToLoad.remove();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            unableToRemove = true;
                        }
                        // Both the URL and the file name are needed, one as the cache key and one
                        // as the file path, so tasks missing either are skipped.
                        if (photoToLoad != null && photoToLoad.url != null && photoToLoad.imageName != null) {
                            Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.imageName);
                            if (bmp != null) {
                                synchronized (cache) {
                                    // The bitmap is cached even if its view has moved on, so a
                                    // later DisplayImage for the same URL finds it in memory.
                                    cache.put(photoToLoad.url, new SoftReference<Bitmap>(bmp));
                                }
                                // Only a view whose tag still equals this task's URL gets the
                                // bitmap; a view reused for another URL, or one with no tag, keeps
                                // what it shows.
                                Object tag = photoToLoad.imageView.getTag();
                                //Check if this image is still needed by this ImageView
                                if (tag != null && ((String) tag).equals(photoToLoad.url)) {
                                    BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, photoToLoad.imageView);
                                    // The view's context is cast to Activity to reach its UI
                                    // thread, which is the only thread allowed to touch the
                                    // ImageView.
                                    Activity activity = (Activity) photoToLoad.imageView.getContext();
                                    activity.runOnUiThread(bmpDisplayer);
                                }
                            }
                        }
                    }
                    // Thread.interrupted also clears the flag; an interrupt that arrives while a
                    // task is being processed stops the loop here once that task is done.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (Exception ecx) {
                ecx.printStackTrace();
                unableToRemove = true;
            }
        }
    }

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable {

        Bitmap bitmap;
        ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        /**
         * Runs on the UI thread; the border is set in both branches, matching what DisplayImage
         * does for cached images.
         */
        public void run() {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(stub_id);
            }
            imageView.setBackgroundResource(border_id);
        }
    }
    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure; a reclaimed entry
     * stays in the map with a null referent, which DisplayImage treats as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private File cacheDir;

    /**
     * url keys the memory cache and url2 names the cached file. A hit whose bitmap is still
     * reachable is shown at once; a missing entry or a cleared reference queues a load and shows
     * the stub until the loader posts the result.
     */
    public void DisplayImage(String url, String url2, Activity activity, ImageView imageView) {
        SoftReference<Bitmap> softReference;
        synchronized (cache) {
            softReference = cache.get(url);
        }
        if (softReference != null) {
            Bitmap bitmap = softReference.get();
            if (bitmap == null) {
                queuePhoto(url, url2, activity, imageView);
                imageView.setImageResource(stub_id);
                imageView.setBackgroundResource(border_id);
            } else {
                imageView.setImageBitmap(softReference.get());
                imageView.setBackgroundResource(border_id);
                if (bitmap != null) {                   
                } else {                    
                }
            }
        } else {
            queuePhoto(url, url2, activity, imageView);
            imageView.setImageResource(stub_id);
            imageView.setBackgroundResource(border_id);
        }
    }

    private void queuePhoto(String url, String imageName, Activity activity, ImageView imageView) {
        //This ImageView might have been used for other images, so we clear 
        //the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageName, imageView);
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.add(p);
            // notifyAll wakes the loader if it is blocked in wait on this same list.
            photosQueue.photosToLoad.notifyAll();
        }

        //start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) {
            photoLoaderThread.start();
        }
    }

    private Bitmap getBitmap(String url, String imageName) {
        // The disk copy is tried first; decodeFile returns null when the file is absent, which
        // sends control on to the download.
        File f = new File(cacheDir, imageName);

        //Is the bitmap in our cache?
        Bitmap bitmap = decodeFile(f);
        if (bitmap != null) {
            return bitmap;
        }

        //Nope, have to download it
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new URL(url).openStream();
            // The response is written to disk and then decoded from the file, so the saved copy
            // serves later calls with the same image name.
            os = new FileOutputStream(f);
            CopyStream(is, os);
            os.close();
            is.close();
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed download or write deletes the partly written file, so the next request
            // downloads again instead of decoding a truncated file.
            Util.closeQuietly(os);
            f.delete();
            return null;
        } finally {
            // The finally block closes both streams on every path, including the early returns.
            Util.closeQuietly(os);
            Util.closeQuietly(is);
        }
    }

    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // decodeStream returns null for data it cannot decode; the getWidth call below then
            // throws, and the generic catch turns that into a null result.
            b = BitmapFactory.decodeStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Caps the longer side at 500 pixels and keeps the aspect ratio. A portrait 600x1200
            // gives hei 2.4 and becomes 250x500. A landscape 1000x800 gives wi 2 and becomes
            // 500x400, and a square 800x800 also takes the width branch and becomes 500x500. A
            // 400x300 image is left unchanged.
            if (b.getWidth() < b.getHeight() || b.getWidth() <= 500) {
                if (b.getHeight() > 500) {
                    float hei = (float) (b.getHeight()) / 500;
                    b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() / hei), 500, true);
                }

            } else {
                float wi = (float) (b.getWidth()) / 500;
                b = Bitmap.createScaledBitmap(b, 500, (int) (b.getHeight() / wi), true);
            }
            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (FileNotFoundException e) {
            b = null;
        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        } finally {
            Util.closeQuietly(fis);
        }
        return b;
    }

    //CopyStream to the cache
    private void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1 KB chunks until read returns -1. A read or write error ends the copy
        // and is rethrown unchecked to the caller.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Clears the memory map first, then deletes each file directly inside cacheDir; tasks already
     * queued stay in the queue.
     */
    public void clearCache() {
        //clear memory cache
        synchronized (cache) {
            cache.clear();
        }

        //clear file cache
        File[] files = cacheDir.listFiles();
        for (File f : files) {
            f.delete();
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * A loader blocked in wait leaves at once through the InterruptedException catch, which also
     * sets unableToRemove; a busy loader stops after its current task.
     */
    public void stopThread() {
        photoLoaderThread.interrupt();
    }
}
