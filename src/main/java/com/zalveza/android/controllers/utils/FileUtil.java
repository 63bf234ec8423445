package com.zalveza.android.controllers.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zalveza.android.controllers.enumeration.EAssetType;
import com.zalveza.android.models.ModelDownloadedAsset;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * this class to do filing operations for user downloads
 */

public class FileUtil {
    /**
     * Every path helper reads this name when it is called, so changing it moves all lookups,
     * creations and deletions to another folder.
     */
    public static String DOWNLOAD_FOLDER_NAME = "ZalvezaDownloads";
    /**
     * deleteCompleteFolder does nothing while this is false.
     */
    private static boolean isCompleteDownloadFolderDelete = true;

    /**
     * create asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files and returns it
     *
     * @param context a context
     * @param id      an asset id
     * @return a File class
     */
    public static File getAssetFolderPath(Context context, String id) {
        return getAssetFolderPath(context, EAssetType.MOVIES, id, null, null);
    }

    /**
     * create asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files and returns it
     *
     * @param context     a context
     * @param id          an asset id
     * @param seasonName  a season Name
     * @param episodeName an episode Name
     * @return a File class
     */
    public static File getAssetFolderPath(Context context, String id, String seasonName, String episodeName) {
        return getAssetFolderPath(context, EAssetType.TV_SHOWS, id, seasonName, episodeName);
    }

    /**
     * create asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files and returns it
     *
     * @param context     a context
     * @param assetType   a type
     * @param id          an asset id
     * @param seasonName  a season Name
     * @param episodeName an episode Name
     * @return a File class
     */
    private static File getAssetFolderPath(Context context, EAssetType assetType, String id, String seasonName, String episodeName) {
        // getDir returns the app-private folder and creates it if it does not exist yet.
        File directory = new ContextWrapper(context).getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE);
        if (assetType == EAssetType.MOVIES) {
            directory = new File(directory, id);
        } else if (assetType == EAssetType.TV_SHOWS) {
            // A TV show episode is stored three levels deep: id "42", season "S1", episode "E3"
            // gives <downloads>/42/S1/E3.
            directory = new File(directory, id + File.separator + seasonName + File.separator + episodeName);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }


    /**
     * delete asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files
     *
     * @param context     a context
     * @param id          an asset id
     * @return true if the folder was deleted
     */
    public static boolean deleteAssetFolder(Context context, String id) {
        return deleteAssetFolder(context, EAssetType.MOVIES, id, null, null);
    }

    /**
     * delete asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files
     *
     * @param context     a context
     * @param id          an asset id
     * @param seasonName  a season Name
     * @param episodeName an episode Name
     * @return true if the folder was deleted
     */
    public static boolean deleteAssetFolder(Context context, String id, String seasonName, String episodeName) {
        return deleteAssetFolder(context, EAssetType.TV_SHOWS, id, seasonName, episodeName);
    }

    /**
     * delete asset folder used for saving a movie (or season & episode used for saving the episodes of a TVShow) along with subtitles files
     *
     * @param context     a context
     * @param assetType   a type
     * @param id          an asset id
     * @param seasonName  a season Name
     * @param episodeName an episode Name
     * @return true if the folder was deleted
     */
    private static boolean deleteAssetFolder(Context context, EAssetType assetType, String id, String seasonName, String episodeName) {
        // This must build the same path as getAssetFolderPath, or deletes will target a different
        // folder than downloads were written to.
        File directory = new ContextWrapper(context).getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE);
        if (assetType == EAssetType.MOVIES) {
            directory = new File(directory, id);
        } else if (assetType == EAssetType.TV_SHOWS) {
            directory = new File(directory, id + File.separator + seasonName + File.separator + episodeName);
        }

        if (directory.exists()) {
            // Deletes the folder and everything under it, and returns false instead of throwing
            // when something cannot be removed.
            return FileUtils.deleteQuietly(directory);
        }
        return false;
    }

    /**
     * check if movie (or video used for episode) exist or not
     *
     * @param context      a context
     * @param id           media file
     * @param langBaseName language base name
     * @return boolean flag
     */
    public static boolean isFileAvailable(Context context, String id, String langBaseName) {
        return isFileAvailable(context, EAssetType.MOVIES, id, null, null, langBaseName);
    }

    /**
     * check if movie (or video used for episode) exist or not
     *
     * @param context      a context
     * @param id           asset id
     * @param seasonName   a season Name
     * @param episodeName  an episode Name
     * @param langBaseName language base name
     * @return boolean flag
     */
    public static boolean isFileAvailable(Context context, String id, String seasonName, String episodeName, String langBaseName) {
        return isFileAvailable(context, EAssetType.TV_SHOWS, id, seasonName, episodeName, langBaseName);
    }

    /**
     * check if movie (or video used for episode) exist or not
     *
     * @param context      a context
     * @param assetType    a type
     * @param id           asset id
     * @param seasonName   a season Name
     * @param episodeName  an episode Name
     * @param langBaseName language base name
     * @return boolean flag
     */
    private static boolean isFileAvailable(Context context, EAssetType assetType, String id, String seasonName, String episodeName, String langBaseName) {
        // Resolving the path goes through getAssetFolderPath, so this check creates the asset
        // folder if it was missing.
        File fileAvailable = null;
        File path = null;
        String fileBaseName = "";
        if (assetType == EAssetType.MOVIES) {
            path = getAssetFolderPath(context, id);
            fileBaseName = id;
        } else if (assetType == EAssetType.TV_SHOWS) {
            path = getAssetFolderPath(context, id, seasonName, episodeName);
            // A movie file is named after the asset id, but an episode file is named after the
            // episode name.
            fileBaseName = episodeName;
        }

        if (path != null) {
            fileAvailable = getAssetFilePath(path, fileBaseName, langBaseName);
        }
        return fileAvailable == null ? false : fileAvailable.exists();
    }

    /**
     * return called asset Path
     *
     * @param path         the root folder
     * @param fileName     a file name
     * @param langBaseName a language base name (not used in the file name)
     * @return a File class
     */
    public static File getAssetFilePath(File path, String fileName, String langBaseName) {
        // The language is not part of the name, so fileName "42" always gives "42.enc".
        String encFileName = fileName + ".enc";
        return new File(path.getAbsolutePath() + File.separator + encFileName);
    }

    /**
     * delete complete folder that contains all downloads
     *
     * @param context a context
     */
    public static void deleteCompleteFolder(Context context) {
        // Nothing is removed unless the flag is set.
        if (isCompleteDownloadFolderDelete) {
            try {
                File directoryFiles = new ContextWrapper(context).getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE);
                // Removes every download. An IOException is only printed, so the caller cannot
                // tell whether the delete was partial.
                FileUtils.deleteDirectory(directoryFiles);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * getDownloadedFilePath treats every value other than VIDEO as a subtitle.
     */
    public static enum FileType {
        VIDEO,
        SUBTITLE
    }

    /**
     * To get Downloading folder path
     *
     * @param context Context and assets ID
     * @return the absolute path of the asset folder
     */
    public static String getDownloadedFolderPath(Context context, String assetID) {
        // The asset folder is created if it does not exist.
        return makeFolderIfNotExist(context, assetID);
    }

    /**
     * To get pecific Downloaded video or subtitle file path from given folder path.
     *
     * @param context   Context andFileType enum.
     * @param assetID   ID
     * @param fileType: video or subtitle
     * @return the file path, or null if the file is not found
     */
    public static String getDownloadedFilePath(Context context, String assetID, FileType fileType) {
        if (fileType == FileType.VIDEO) {
            return getDownloadedVideoFilePath(context, assetID);
        } else {
            // An empty language code is passed. The subtitle lookup builds its name from the asset
            // id only.
            return getDownloadedSubtitleFilePath(context, assetID, "");
        }
    }

    public static String getDownloadedVideoFilePath(Context context, String assetID) {
        String idFolderPath = getDownloadedFolderPath(context, assetID);
        File f = new File(idFolderPath);
        // The loop matches by substring, so an entry such as "142.enc" also matches id "42". The
        // returned path is always the exact "<id>.enc" name. If the folder cannot be listed,
        // list() returns null and this throws.
        for (int i = 0; i < f.list().length; i++) {
            String fileName = assetID + ".enc";
            if (f.list()[i].toString().contains(fileName)) {
                return f.getAbsolutePath() + File.separator + fileName;
            }
        }
        return null;
    }

    public static String getDownloadedSubtitleFilePath(Context context, String assetID, String languageCode) {
        String idFolderPath = getDownloadedFolderPath(context, assetID);
        File f = new File(idFolderPath);
        for (int i = 0; i < f.list().length; i++) {
            // The subtitle is expected as "<id>.txt" in the same folder as the video.
            String fileName = assetID + ".txt";
            if (f.list()[i].toString().contains(fileName)) {
                return f.getAbsolutePath() + File.separator + fileName;
            }
        }
        return null;
    }

    /**
     * This checks that the asset folder holds its video, "<id>.enc". An empty folder, such as one
     * created by a path lookup, does not count.
     */
    public static boolean isVideoExist(Context context, String assetID) {
        File folderFile = new File(context.getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE), assetID);

        if (new File(folderFile, assetID + ".enc").exists()) {
            return true;
        }
        return false;
    }

    public static String makeFolderIfNotExist(Context context, String assetID) {
        // This gives the same folder as getAssetFolderPath for a movie id.
        File folderFile = new File(context.getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE), assetID);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folderFile.getAbsolutePath();
    }

    /**
     * Assets are deleted one at a time. A failure is printed and the loop continues with the next
     * asset.
     */
    public static void deleteVideos(Context context, ArrayList<ModelDownloadedAsset> listDeletable) {
        for (int i = 0; i < listDeletable.size(); i++) {
            String assetID = listDeletable.get(i).getAssetId();
            deleteVideo(context, assetID);
        }
    }

    public static void deleteVideo(Context context, String assetID) {
        try {
            File folderFile = new File(context.getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE), assetID);
            // A missing folder is skipped without an error. The whole folder is removed, including
            // subtitles and any season subfolders.
            FileUtils.deleteDirectory(folderFile);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public static void showDownloadedFiles(Context context) {
        File f = new ContextWrapper(context).getDir(DOWNLOAD_FOLDER_NAME, Context.MODE_PRIVATE);
        showFiles(f);
    }

    private static void showFiles(File file) {
        // Walks depth-first and only writes to the debug log. If a folder cannot be listed,
        // listFiles() returns null and this throws.
        for (int i = 0; i < file.listFiles().length; i++) {
            if (file.listFiles()[i].isDirectory() == true) {
                Log.d("DownloadedFile: ", "IsFolder: " + file.listFiles()[i].isDirectory() + " --> " + file.listFiles()[i].getName());
                showFiles(file.listFiles()[i]);
            } else {
                Log.d("DownloadedFile: ", "IsFolder: " + file.listFiles()[i].isDirectory() + " --> " + file.listFiles()[i].getName());
            }
        }
    }

    public static long freeMemory() {
        // Free space is measured on the data partition, where the app-private downloads go.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // The cast to long comes before the multiply so the product cannot overflow an int. For
        // example, 2,000,000 blocks × 4096 bytes = 8,192,000,000.
        long freeBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return freeBytes;
    }
}
