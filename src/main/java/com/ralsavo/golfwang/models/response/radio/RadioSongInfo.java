/*
 * Track details read from a playlist XML root: title, artist, album and cover. They are passed
 * between Android components as a Parcelable and compared by value. Each getter turns a null field
 * into an empty string and stores it. Parceling, equality and hashing all go through these
 * getters, so a null field and an empty one are treated alike.
 */
package com.ralsavo.golfwang.models.response.radio;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.blocks.RadioHistoryBlock;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "playlist")
public class RadioSongInfo implements Parcelable {
    public RadioSongInfo() {
    }

    @Element(name = "title", required = false)
    String title = "";

    @Element(name = "artist", required = false)
    String artist = "";

    @Element(name = "album", required = false)
    String album = "";

    @Element(name = "cover", required = false)
    String cover = "";

    /**
     * Reads the four strings in the exact order writeToParcel writes them. Changing one order
     * without the other shifts every field into the wrong slot.
     */
    protected RadioSongInfo(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        cover = in.readString();
    }

    public static final Creator<RadioSongInfo> CREATOR = new Creator<RadioSongInfo>() {
        @Override
        public RadioSongInfo createFromParcel(Parcel in) {
            return new RadioSongInfo(in);
        }

        @Override
        public RadioSongInfo[] newArray(int size) {
            return new RadioSongInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getTitle());
        parcel.writeString(getArtist());
        parcel.writeString(getAlbum());
        parcel.writeString(getCover());
    }

    @NonNull
    public String getTitle() {
        if (title == null)
            title = "";
        return title;
    }

    @NonNull
    public String getArtist() {
        if (artist == null)
            artist = "";
        return artist;
    }

    @NonNull
    public String getAlbum() {
        if (album == null)
            album = "";
        return album;
    }

    @NonNull
    public String getCover() {
        if (cover == null)
            cover = "";
        return cover;
    }

    public String getLink() {
        // The song URL is built by RadioHistoryBlock from artist and title only, so album and
        // cover never affect it.
        return RadioHistoryBlock.getSongUrl(getArtist(), getTitle());
    }

    /**
     * The same song when every field is the same, so an unchanged poll result is not taken for a
     * new song.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RadioSongInfo)) {
            return false;
        }
        RadioSongInfo other = (RadioSongInfo) o;
        return getTitle().equals(other.getTitle()) && getArtist().equals(other.getArtist())
                && getAlbum().equals(other.getAlbum()) && getCover().equals(other.getCover());
    }

    @Override
    public int hashCode() {
        // Hashes the same four null-safe fields that equals compares, so equal songs get equal
        // hashes. The newline separator keeps title "ab" with artist "c" from forming the same
        // joined string as title "a" with artist "bc".
        return (getTitle() + '\n' + getArtist() + '\n' + getAlbum() + '\n' + getCover()).hashCode();
    }
}
