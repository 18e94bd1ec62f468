/*
 * Reads audio tracks and playlists from Android's MediaStore on external storage and turns the
 * rows into MusicBean objects, PlayList objects or maps of song title and path. retrieveAllMusic
 * queries the media table and keeps only rows whose IS_MUSIC value is non-zero.
 * retrieveAllPlaylistsMain walks the playlists table and calls getPlaylistTracks for each playlist
 * id. getPlaylistTracks appends to the shared songsList field, and retrieveAllPlaylistsMain then
 * returns that field. Nothing shown clears songsList, so calling retrieveAllPlaylistsMain twice on
 * one instance returns each track twice. checkSDCard is static and reads only the storage state.
 */
package com.brimeria.marathon2014.fitness;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brimeria.marathon2014.beans.MusicBean;
import com.brimeria.marathon2014.beans.PlayList;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {
    // SDCard Path
    final String MEDIA_PATH = new String("/sdcard/");
    /**
     * Accumulator shared by getPlaylistTracks, which appends to it, and retrieveAllPlaylistsMain,
     * which returns this same object rather than a copy. Each entry has exactly two keys,
     * "songTitle" and "songPath".
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private ArrayList<MusicBean> songsListAll= new ArrayList<MusicBean>();
   
    String[] STAR = {"*"};
    int totalSongs;
    public SongsManager(){
        
    }
    
    /**
     * Returns true only when the state equals MEDIA_MOUNTED. The read-only branch below assigns
     * nothing, so a MEDIA_MOUNTED_READ_ONLY card also yields false, as does any unmounted state.
     */
    public static boolean checkSDCard() {
            boolean mExternalStorageAvailable = false;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = true;
            } 
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
               
            } 
            return mExternalStorageAvailable;
     }
    
    /**
     * Builds one PlayList per row of the playlists table. For rows with a non-zero id it queries
     * that playlist's members and attaches their title/path maps. Unlike getPlaylistTracks it
     * touches no field, so repeated calls do not accumulate.
     */
    private ArrayList<PlayList> retriveAllPlaylistSongs(Context context) {
        ArrayList<PlayList> mPlaylist=new ArrayList<PlayList>();
        // A fresh list is created for each playlist in the loop below, so each PlayList that
        // receives it sees only its own members.
        ArrayList<HashMap<String, String>> playListMemberList=new ArrayList<HashMap<String,String>>();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(playlistUri, projection, null, null, null);
        if(cursor != null) {
             Log.d("playlist cursor count=",cursor.getCount()+"");
             // moveToFirst returns false on an empty cursor, so no playlists means the loop never
             // runs and an empty list is returned.
             for(boolean hasItem=cursor.moveToFirst(); hasItem; hasItem=cursor.moveToNext()) {
                 PlayList playList=new PlayList();
                 playListMemberList=new ArrayList<HashMap<String,String>>();
                 String playlistname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                 int playList_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                 Log.d(getClass().getName(),"playlistname="+playlistname+"playList_ID="+playList_ID);
                 // An id of 0 skips both setPlayListId and the member query. The PlayList is still
                 // added below with neither an id nor songs.
                 if(playList_ID!=0) {
                 playList.setPlayListId((playList_ID+""));
                 // The members table is scoped to one playlist: the URI is built from the
                 // "external" volume and this playlist's id.
                 Uri members_uri =  MediaStore.Audio.Playlists.Members.getContentUri("external", playList_ID);               
                 String[] _projection = {
                         MediaStore.Audio.Playlists.Members._ID,
                         MediaStore.Audio.Playlists.Members.AUDIO_ID,
                         MediaStore.Audio.Playlists.Members.ARTIST,
                         MediaStore.Audio.Playlists.Members.ALBUM,
                         MediaStore.Audio.Playlists.Members.TITLE,
                         MediaStore.Audio.Playlists.Members.DURATION,
                         MediaStore.Audio.Playlists.Members.DATA,
                         MediaStore.Audio.Playlists.Members.DATE_MODIFIED,
                         MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                         MediaStore.Audio.Playlists.Members.COMPOSER,
                     };                
                 Cursor cursorPlayList = context.getContentResolver().query(members_uri, _projection, null,null,null);
                 if(cursorPlayList != null) {
                   cursorPlayList.moveToFirst();
                   int artistCol = cursorPlayList.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
                   int duration = cursorPlayList.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION);
                   int titleCol = cursorPlayList.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
                   int path = cursorPlayList.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
                   String duration1 = "duration";
                   cursorPlayList.moveToFirst();
                   // On an empty member cursor moveToFirst fails and leaves the position equal to
                   // the count of 0, so isAfterLast is already true and no maps are added.
                   while (!cursorPlayList.isAfterLast()) {
                      String location = cursorPlayList.getString(path);
                      String name = cursorPlayList.getString(titleCol);
                      String artist= cursorPlayList.getString(artistCol);
                      long durationlong=cursorPlayList.getLong(duration);
                      duration1+=durationlong;
                      Log.d("song location", location);
                      Log.d("songs list", artist+" @@ "+name);                      
                      //we will use Hashmaps to store songs in particular playlist and return
                      HashMap<String, String> songMap = new HashMap<String, String>();
                      songMap.put("songTitle", name);
                      songMap.put("songPath", location);
                      playListMemberList.add(songMap);
                      cursorPlayList.moveToNext();
                    }
                   // setPlayListSongsList runs only when at least one member was read. A playlist
                   // with no members keeps whatever song list PlayList starts with.
                   if(playListMemberList!=null && playListMemberList.size()>0)
                     playList.setPlayListSongsList(playListMemberList);
                   cursorPlayList.close();
                  }
                 }
                 // playList was created with new at the top of this iteration, so this check
                 // always passes and every playlist row yields one entry.
                 if(playList!=null)
                     mPlaylist.add(playList);
               }      
            cursor.close();
       }
        return mPlaylist;
    }
    
    
    
    /**
     * Queries the member rows of one playlist and appends a title/path map per row to songsList.
     * It returns nothing, so callers read the result through retrieveAllPlaylistsMain. A null
     * playListId throws NullPointerException when it is unboxed for getContentUri.
     */
    public void getPlaylistTracks(final Context context, Long playListId){
        Uri members_uri =  MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);               
        String[] _projection = {
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.DURATION,
                MediaStore.Audio.Playlists.Members.DATA,
                MediaStore.Audio.Playlists.Members.DATE_MODIFIED,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                MediaStore.Audio.Playlists.Members.COMPOSER,
            };                
        Cursor cursor = context.getContentResolver().query(members_uri, _projection, null,null,null);
        if(cursor != null) {
          cursor.moveToFirst();
          int artistCol = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
          int duration = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION);
          int titleCol = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
          int path = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
          String duration1 = "duration";
          cursor.moveToFirst();
          // Same empty-cursor behaviour as in retriveAllPlaylistSongs: with zero rows isAfterLast
          // is true at once and nothing is appended.
          while (!cursor.isAfterLast()) {
             String location = cursor.getString(path);
             String name = cursor.getString(titleCol);
             String artist= cursor.getString(artistCol);
             long durationlong=cursor.getLong(duration);
             duration1+=durationlong;
             Log.d("song location", location);
             Log.d("songs list", artist+" @@ "+name);
             //we will use Hashmaps to store songs in particular playlist and return
             HashMap<String, String> song = new HashMap<String, String>();
             song.put("songTitle", name);
             song.put("songPath", location);
             // Appends rather than replaces. Tracks from every playlist end up in one flat list
             // with no marker of the playlist they came from.
             songsList.add(song);
             cursor.moveToNext();
           }
          cursor.close();
         }
        }
    /**
     * Lists every row of the external audio media table as a MusicBean, keeping only rows flagged
     * as music. Values are read by column position, so the projection order below must stay in
     * step with indices 0 to 9 in the loop.
     */
    public ArrayList<MusicBean> retrieveAllMusic(Context context){
        Uri media_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ArrayList<MusicBean> mMusicBean=new ArrayList<MusicBean>();
        String[] projection={
                 MediaStore.Audio.Media._ID ,       
                 MediaStore.Audio.Media.IS_MUSIC,
                 MediaStore.Audio.Media.TITLE,
                 MediaStore.Audio.Media.DATA,
                 MediaStore.Audio.Media.DURATION,
                 MediaStore.Audio.Media.ALBUM, 
                 MediaStore.Audio.Media.ALBUM_ID,
                 MediaStore.Audio.Media.ARTIST,
                 MediaStore.Audio.Media.COMPOSER,
                 MediaStore.Audio.Media.DATE_MODIFIED,
             };
            Cursor cursor = context.getContentResolver().query(media_uri,projection,null,null,null);
            if(cursor != null) {
                // With no rows the list created above is returned empty. The re-creation on the
                // next line only replaces one empty list with another.
                if (cursor.moveToFirst()){
                   mMusicBean=new ArrayList<MusicBean>();
                    do {
                        MusicBean musicBean =new MusicBean();
                        musicBean.set_id(cursor.getString(0));
                        musicBean.setIs_Music(cursor.getString(1));
                        musicBean.setTitle(cursor.getString(2));
                        musicBean.setLocation(cursor.getString(3));
                        musicBean.setDuration(cursor.getString(4));
                        musicBean.setAlbum(cursor.getString(5));
                        musicBean.setAlbum_id(cursor.getString(6));
                        musicBean.setArtist(cursor.getString(7));                       
                        musicBean.setComposer(cursor.getString(8));
                        musicBean.setDate_modified(cursor.getString(9));
                     
                        // IS_MUSIC is parsed from its string form. For example "1" gives 1 and the
                        // bean is kept, while "0" drops it. A null value makes parseInt throw
                        // NumberFormatException out of this method.
                        int isMusic=Integer.parseInt(cursor.getString(1));
                        System.out.print(" "+isMusic);
                        if(isMusic!=0)
                            mMusicBean.add(musicBean);
                    } while (cursor.moveToNext());
                }  
                cursor.close();
             }  
         return mMusicBean;    
        }
    
   /**
    * Only logs each playlist's name and id. It returns nothing and changes no state.
    */
   public void retrieveAllPlaylists(Context context){
       Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
       String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
       ContentResolver cr = context.getContentResolver();
       Cursor cursor = cr.query(playlistUri, projection, null, null, null);
       if(cursor != null) {
            Log.d("playlist cursor count=",cursor.getCount()+"");
            for(boolean hasItem=cursor.moveToFirst(); hasItem; hasItem=cursor.moveToNext()) {
               String playlistname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
               // Despite its name, this variable holds the playlist's _ID column, not a track
               // count.
               int tracks = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
               Log.d(getClass().getName(),"playlistname="+playlistname+"tracks="+tracks);
           }      
           cursor.close();
      }    
    }
   
   /**
    * Gathers the tracks of every playlist into songsList through getPlaylistTracks and returns
    * that field. If the playlists query returns null, the list comes back as it stood before the
    * call.
    */
   public ArrayList<HashMap<String, String>> retrieveAllPlaylistsMain(Context context){
       Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
       String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
       ContentResolver cr = context.getContentResolver();
       Cursor cursor = cr.query(playlistUri, projection, null, null, null);
       if(cursor != null) {
            Log.d("playlist cursor count=",cursor.getCount()+"");
            for(boolean hasItem=cursor.moveToFirst(); hasItem; hasItem=cursor.moveToNext()) {
               String playlistname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
               // The id is later passed on as text parsed back to a Long. For example 42 becomes
               // "42" and then 42L.
               int tracks = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));

               Log.d(getClass().getName(),"playlistname="+playlistname+"tracks="+tracks);
            
            //Now lets retrieve the tracks for the particular playlist that is found above
           getPlaylistTracks(context,Long.parseLong(tracks+""));
           }      
           cursor.close();
      }
        return songsList;
    }

    /**
     * Class to filter files which are having .mp3 extension
     * */
    class FileExtensionFilter implements FilenameFilter {
        /**
         * Matching is case-sensitive on two spellings only. "a.mp3" and "a.MP3" pass, while
         * "a.Mp3" or a name without the extension is rejected.
         */
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
}
