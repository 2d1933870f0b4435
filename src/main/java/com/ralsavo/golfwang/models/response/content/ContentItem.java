/*
 * Maps one JSON content record, read by Gson through the SerializedName keys, into fields, and
 * turns that record into UI data. splitToBlocks builds the ordered block list for a detail screen:
 * a header chosen by content variant, then either the body blocks or restriction blocks, then
 * fix-ups for parent links, product headers, colour scheme and the first related block.
 * buildPlaylist builds a song list for music items, and packAnalyticsInfo packs a few identifying
 * fields into a Bundle. Field defaults apply when a key is absent, and several getters also fall
 * back when a field is null.
 */
package com.ralsavo.golfwang.models.response.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;
import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;
import com.ralsavo.golfwang.models.ui.blocks.EventBlock;
import com.ralsavo.golfwang.models.ui.blocks.EventHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.HeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.ImageBlock;
import com.ralsavo.golfwang.models.ui.blocks.MusicHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.MusicPlaylistBlock;
import com.ralsavo.golfwang.models.ui.blocks.ProductBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.RelatedBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedVideoBlock;
import com.ralsavo.golfwang.models.ui.blocks.TextBlock;
import com.ralsavo.golfwang.models.ui.blocks.TextHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.VideoBlock;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.analytics.ContentState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serialized content item whose defaults stand in for absent JSON keys; getters marked NonNull
 * replace null fields with fresh empty objects.
 */
@SuppressWarnings("unused")
public class ContentItem {

    @SerializedName("location")
    String location = ""; //イベントの場合、住所
    @SerializedName("location_latitude")
    String locationLatitude = "";
    @SerializedName("location_longitude")
    String locationLongitude = "";
    @SerializedName("venue")
    String venue = "";
    @SerializedName("buy_tickets_url")
    String ticketsUrl = "";
    @SerializedName("start_date")
    String startDate = ""; //2016-03-31 (yyyy-MM-dd)
    @SerializedName("start_time")
    String startTime = ""; //09:30:00 (HH:mm:ss)
    @SerializedName("is_sold_out")
    boolean soldOut = false;
    /**
     * Defaults to true, so an item without this key is treated as accessible and splitToBlocks
     * builds its body rather than restriction blocks.
     */
    @SerializedName("user_can_access")
    boolean canAccess = true;
    @SerializedName("has_access_restrictions")
    boolean isAccessRestricted = false;

    /**
     * Read from the application resources when each instance is built, so GolfApplication must
     * already be available at that point.
     */
    private int radioColor = ContextCompat.getColor(GolfApplication.getInstance(), R.color.radio_background);

    /**
     * Any item flagged as access-restricted reports Active, and every other item reports Free,
     * whatever canAccess says.
     */
    public ContentState getContentState() {
        return isAccessRestricted ? ContentState.Active : ContentState.Free;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public String getAudioStreamUrl() {
        return audioStreamUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public String getVenue() {
        return venue;
    }

    public String getTicketsUrl() {
        return ticketsUrl;
    }

    /**
     * Joins the date and time strings with a space and parses them in the default time zone, for
     * example "2016-03-31" and "09:30:00" give 2016-03-31 09:30:00. An empty date, a missing time
     * or any parse failure falls back to the current moment rather than returning null, so callers
     * can't tell a bad value from now.
     */
    public Date getStartDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date startDate;
        try {
            startDate = simpleDateFormat.parse(String.format("%s %s", this.startDate, this.startTime));
        } catch (Exception ex) {
            startDate = new Date();
        }
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public boolean isCanAccess() {
        return canAccess;
    }

    public String getPerformer() {
        return performer;
    }

    public String getPublishDate() {
        return publishDate;
    }

    @SerializedName("performer")
    String performer;
    @SerializedName("publish_from")
    String publishDate = "";
    @SerializedName("category")
    ContentCategory category = new ContentCategory();
    @SerializedName("api_endpoint")
    String apiEndpoint;
    @SerializedName("api_url")
    String apiUrl;
    @SerializedName("blocks")
	List<BlockItem> blocks = new ArrayList<>();
    @SerializedName("description")
    String description = "";
    @SerializedName("link_data")
    ContentLinkData linkData = new ContentLinkData();
    @SerializedName("title")
    String title = "";
    @SerializedName("photo")
    ContentPhoto photo = new ContentPhoto();
    @SerializedName("metadata_url")
    String songInfoUrl;
    @SerializedName("authors")
    List<ContentAuthor> authors = new ArrayList<>();
    @SerializedName("franchise")
    ContentCategory franchise = new ContentCategory();
    @SerializedName("content_type")
    ContentType type = new ContentType();
    @SerializedName("interface")
    ContentInterface contentInterface = new ContentInterface();
    @SerializedName("related_section_title")
    String relatedTitle = "";
    @SerializedName("label")
    String label = "";
    @SerializedName("drm_enabled")
    boolean drm = false;
    @SerializedName("text")
    String text = "";
    @SerializedName("video_embed_id")
    String videoId = "";
    @SerializedName("site_url")
    String siteUrl = "";
    @SerializedName("audio_file")
    String audioFile;
    @SerializedName("audio_stream_url")
    String audioStreamUrl;
    @SerializedName("endpoint")
    String endpoint;
    @SerializedName("id")
    int id = 0;
    @SerializedName("history_url")
    String radioHistoryUrl;

    @Nullable
    public String getApiEndpoint() {
        return apiEndpoint;
    }

    @Nullable
    public String getApiUrl() {
        return apiUrl;
    }

    @NonNull
    public List<BlockItem> getBlocks() {
        // A null list yields a new empty list that is not stored, so adding to the returned list
        // then has no effect on this item.
        return blocks == null ? new ArrayList<>() : blocks;
    }

    public String getDescription() {
        return description;
    }

    @NonNull
    public ContentLinkData getLinkData() {
        return linkData == null ? new ContentLinkData() : linkData;
    }

    @NonNull
    public String getTitle() {
        // Trims surrounding whitespace on every call; a null title becomes an empty string.
        return title == null ? "" : title.trim();
    }

    @NonNull
    public ContentPhoto getPhoto() {
        return photo == null ? new ContentPhoto() : photo;
    }

    public List<ContentAuthor> getAuthors() {
        return authors;
    }

    public ContentCategory getFranchise() {
        return franchise;
    }

    @NonNull
    public ContentType getType() {
        return type == null ? new ContentType() : type;
    }

    public ContentInterface getContentInterface() {
        return contentInterface;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDrm() {
        return drm;
    }

    public String getText() {
        return text;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getId() {
        return id;
    }

    public String getRadioHistoryUrl() {
        return radioHistoryUrl;
    }

    public String getSongInfoUrl() {
        return songInfoUrl;
    }

    /**
     * Relies on getType never returning null; the variant decides which header and body blocks
     * splitToBlocks builds.
     */
    public ContentVariant getContentVariant() {
        return getType().getVariant();
    }

    public ColorScheme getColorScheme() {
        return getContentInterface().getScheme();
    }

    public List<ContentBlock> splitToBlocks() {

        // Capacity leaves room for the header block plus one block per raw item; the list still
        // grows if more blocks are added.
        List<ContentBlock> blocksList = new ArrayList<>(getBlocks().size() + 1);

        // Exactly one header block is added first, so index 0 is always the header until a product
        // block causes its removal below.
        switch (getContentVariant()) {
            case EVENT:
                EventHeaderBlock eventHeaderBlock = new EventHeaderBlock(
                        getPhoto(), getLinkData().getLabel(), getPerformer(), getStartDate(), getLocation(), getTicketsUrl(), !isCanAccess());
                blocksList.add(eventHeaderBlock);
                break;
            case RADIO:
                RadioHeaderBlock radioHeaderBlock = new RadioHeaderBlock(!isCanAccess());
                blocksList.add(radioHeaderBlock);

                break;
            default:
                HeaderBlock headerBlock = new HeaderBlock(getPhoto(), getLinkData().getLabel(), !isCanAccess());
                blocksList.add(headerBlock);
                break;
        }

        // The body is built only when the user can access the item; otherwise two restriction
        // blocks follow the header.
        if (isCanAccess()) {

            // An empty link label skips the body entirely, leaving just the header in the list.
            if (!getLinkData().getLabel().isEmpty()) {

                switch (getContentVariant()) {

                    case EVENT:

                        EventBlock eventBlock = new EventBlock(getLocationLatitude(), getLocationLongitude(), getDescription(),
                                getVenue(), getLocation(), getStartDate());

                        // Text blocks are gathered into the event block's additional info instead
                        // of appearing on their own; instanceof also drops null results of
                        // parseBlockItem.
                        List<String> infoList = Stream.of(getBlocks())
                                .map(ContentBlock::parseBlockItem)
                                .filter(block -> block instanceof TextBlock)
                                .map(block -> ((TextBlock) block).getText())
                                .collect(Collectors.toList());

                        eventBlock.updateAdditionalInfoList(infoList);
                        blocksList.add(eventBlock);

                        // Each raw item is parsed a second time here, and the non-text, non-null
                        // results are appended after the event block in their original order.
                        Stream<ContentBlock> eventStream = Stream.of(getBlocks())
                                .map(ContentBlock::parseBlockItem)
                                .filter(block -> block != null && !(block instanceof TextBlock));
                        eventStream.forEach(blocksList::add);

                        break;

                    case FILM:

                        // The video block comes straight after the header, ahead of the parsed
                        // body blocks.
                        blocksList.add(new VideoBlock(getVideoId(), isDrm()));

                        Stream<ContentBlock> filmStream = Stream.of(getBlocks())
                                .map(ContentBlock::parseBlockItem)
                                .filter(block -> block != null);
                        filmStream.forEach(blocksList::add);


                        break;

                    default:

                        Stream<ContentBlock> blockStream = Stream.of(getBlocks())
                                .map(ContentBlock::parseBlockItem)
                                .filter(block -> block != null);
                        blockStream.forEach(blocksList::add);

                        // The flag is set on every ImageBlock in blocksList, which at this point
                        // holds the header and the body blocks.
                        if (getContentVariant() == ContentVariant.GALLERY) {

                            Stream.of(blocksList)
                                    .filter(block -> block instanceof ImageBlock)
                                    .forEach(block -> ((ImageBlock) block).setGallery(true));

                        }

                        break;
                }

                // Inserting at 1 and 2 places the upper-cased title and the author line between
                // the header and the body, for example header, text, image becomes header, title,
                // authors, text, image.
                if (getContentVariant() == ContentVariant.ARTICLE) {
                    blocksList.add(1, new TextHeaderBlock(getTitle().toUpperCase(), TextHeaderBlock.STYLE_ONE));
                    blocksList.add(2, new TextHeaderBlock(getAuthorsBy(), TextHeaderBlock.STYLE_FOUR));
                }

            }

        } else {

            // A signed-out user gets Auth mode and a signed-in user without access gets Subscribe
            // mode.
            AuthActivity.AuthMode authType = !GolfApplication.getInstance().getCurrentUser().isAuthorized() ?
                    AuthActivity.AuthMode.Auth : AuthActivity.AuthMode.Subscribe;

            blocksList.add(new RestrictedBlock(authType));
            blocksList.add(new RestrictedVideoBlock());

        }

        // Runs after every block has been added, so header, body and restriction blocks all point
        // back to this item.
        Stream.of(blocksList).forEach(block -> block.setParentItem(this));

        // When any product block is present the cover header at index 0 is dropped and only the
        // first product block is marked as the header.
        if (Stream.of(blocksList).filter(item -> item instanceof ProductBlock).count() > 0) {

            blocksList.remove(0); // remove content cover block
            Stream.of(blocksList).filter(item -> item instanceof ProductBlock).map(item -> (ProductBlock) item)
                    .findFirst()
                    .ifPresent(item -> item.setHeader(true));
        }

        // Every block that supports a colour scheme gets the one from this item's interface
        // settings.
        Stream.of(blocksList).filter(item -> item instanceof IColorScheme).map(item -> (IColorScheme) item)
                .forEach(item -> item.setScheme(getColorScheme()));

        // Only the first related block is flagged, so a view can tell the start of the related
        // section.
        Stream.of(blocksList).filter(item -> item instanceof RelatedBlock).findFirst()
                .ifPresent(block -> ((RelatedBlock) block).setFirst(true));

        // An unknown variant is logged but still returns the default header and body blocks.
        if (getContentVariant() == ContentVariant.UNKNOWN) {
            LogUtils.error(this, "Unknown content type: %s", getType().getName());
        }

        return blocksList;
    }

    /**
     * Builds a line made of the localized author prefix followed by the author names joined by ",
     * ", all upper-cased; an empty list returns "" without using the prefix.
     */
    private String getAuthorsBy() {
        return getAuthors().isEmpty() ?
                "" :
                Stream.of(getAuthors())
                        .collect(new Collector<ContentAuthor, StringBuilder, String>() {
                            @Override
                            public Supplier<StringBuilder> supplier() {
                                return () -> {
                                    // Each collection starts a new builder that already holds the
                                    // prefix, so the names are appended after it.
                                    return new StringBuilder().append(GolfApplication.getInstance().getResources().getString(R.string.header_author_by));
                                };
                            }

                            @Override
                            public BiConsumer<StringBuilder, ContentAuthor> accumulator() {
                                // Every name is followed by ", ", which leaves one extra separator
                                // after the last name.
                                return (accumulator, author) -> accumulator.append(author.getName()).append(", ");
                            }

                            @Override
                            public Function<StringBuilder, String> finisher() {
                                // Removes that trailing ", " and upper-cases the whole string,
                                // prefix included. With names Ann and Bo, "prefixAnn, Bo, "
                                // becomes "PREFIXANN, BO". The empty check above keeps this from
                                // cutting into the prefix.
                                return accumulator ->
                                        accumulator.delete(accumulator.length() - 2, accumulator.length()).toString().toUpperCase();
                            }
                        });
    }

    /**
     * Only MUSIC items produce songs; every other variant returns an empty list.
     */
    public List<ContentBlock> buildPlaylist() {

        List<ContentBlock> playlist;
        if (getContentVariant() == ContentVariant.MUSIC) {
            playlist = new ArrayList<>();
            // The header block for this item is itself playable and always takes the first slot.
            MusicHeaderBlock musicHeader = new MusicHeaderBlock(this);      // playable header
            playlist.add(musicHeader);
            // One playlist entry is made per raw block, and any entry whose id equals the header's
            // id is dropped so the header track is not listed twice.
            playlist.addAll(Stream.of(getBlocks())
                    .map(block -> new MusicPlaylistBlock(block, this))
                    .filter(song -> song.getId() != musicHeader.getId())
                    .collect(Collectors.toList())
            );

            // Sets each block's parent, then casts it to IMusicSongInfo, so the header and
            // playlist block types must both implement that interface.
            List<IMusicSongInfo> musicList
                    = Stream.of(playlist)
                    .map(block -> {
                        block.setParentItem(this);
                        return (IMusicSongInfo) block;
                    })
                    .collect(Collectors.toList());

            // Every song receives the same musicList instance as its playlist, along with this
            // item's id as parent and the franchise title as album.
            Stream.of(musicList)
                    .forEach(song -> {
                        song.setParentId(getId());
                        song.setPlaylist(musicList);
                        song.setAlbum(getFranchise().getTitle());
                    });

        } else {
            playlist = new ArrayList<>();
        }

        return playlist;
    }

    /**
     * Sizes the Bundle for the four keys put below: id, type name, access state and trimmed title.
     */
    public Bundle packAnalyticsInfo() {

        Bundle bundle = new Bundle(4);
        bundle.putInt("id", getId());
        bundle.putString("type", getType().getName());
        // Stored as a Serializable, so readers have to cast it back to ContentState.
        bundle.putSerializable("state", getContentState());
        bundle.putString("title", getTitle());

        return bundle;
    }

    public int getRadioColor() {
        return radioColor;
    }

    /**
     * Overrides the colour read from resources at construction; the getter then returns the new
     * value.
     */
    public void setRadioColor(int radioColor) {
        this.radioColor = radioColor;
    }
}
