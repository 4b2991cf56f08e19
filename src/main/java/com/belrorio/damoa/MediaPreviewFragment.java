/*
 * Shows one media item described by the fragment's arguments: type "v" streams the URL in fileRes
 * with ExoPlayer, "p" loads that URL into a zoomable image with Glide, and "y" cues the YouTube
 * video whose id is passed as fileName. onCreateView reads the arguments, makes only the matching
 * view visible and wires its listeners. Only the video path creates simpleExoPlayer; the pause,
 * stop and destroy callbacks halt it and onDestroyView releases it. Tapping the image opens
 * SliderDetailActivity2 with the same URL unless the host is already SliderDetailActivity, and the
 * video's fullscreen button switches the host between portrait and landscape.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class MediaPreviewFragment extends Fragment {

    PhotoView imageView;
    PlayerView playerView;
    ProgressBar progressBar;
    ImageView fullscreenButton;
    Context context;
    private String fileRes;
    private String fileType;
    private String fileName;
    Boolean exoshowController = false;
    /**
     * This holds the playback position saved when the player is released; it is written only by
     * releasePlayer and starts at 0.
     */
    Long exoresumePosition = 0L;
    public SimpleExoPlayer simpleExoPlayer;
    /**
     * This records which orientation the fullscreen button last requested, starting at false to
     * match the portrait icon.
     */
    boolean isFullscreen = false;
    YouTubePlayer youTubePlayer;

    /**
     * The framework recreates fragments through this constructor, and arguments set earlier are
     * restored for it, while context is filled in later by onCreateView.
     */
    public MediaPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * The context stored here is replaced in onCreateView by the container's context.
     */
    public MediaPreviewFragment(Context context, Bundle data) {
        this.context = context;
        setArguments(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // The fragment must be placed in a container view, because a null container would throw
        // here.
        context = container.getContext();

        playerView = view.findViewById(R.id.player_view);
        progressBar = view.findViewById(R.id.progress_bar);
        // The button is looked up inside the player view, so it has to be part of the player's own
        // layout.
        fullscreenButton = playerView.findViewById(R.id.bt_fullscreen);
        imageView = view.findViewById(R.id.image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares exact classes, so only SliderDetailActivity itself suppresses
                // opening the detail screen.
                Class cls = getActivity().getClass();
                if (cls != SliderDetailActivity.class) {
                    Log.e("click", "imageView in ImageFragment");
                    Intent intent = new Intent(context, SliderDetailActivity2.class);
                    intent.putExtra("url", fileRes);
                    context.startActivity(intent);
                }
            }
        });
        YouTubePlayerView youTubePlayerView = view.findViewById(R.id.youtube_player_view);
        // The YouTube view is registered as an observer of the fragment's lifecycle, so the
        // library view receives its lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        // Without arguments the three fields stay null and the fileType comparison below throws,
        // so a fileType argument is required.
        if (getArguments() != null) {
            Bundle data = getArguments();
            fileRes = data.getString("fileRes");
            fileType = data.getString("fileType");
            fileName = data.getString("fileName");
        }

        // For a type other than "v", "p" or "y", no branch runs and the views keep their
        // visibility from the layout.
        if (fileType.equals("v")) {
            playerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            Uri mp4VideoUri = Uri.parse(fileRes);

            // Default buffering, a bandwidth meter and adaptive track selection let the player
            // choose quality from the measured bandwidth.
            DefaultLoadControl loadControl = new DefaultLoadControl();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            simpleExoPlayer = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter)
                    .setLoadControl(loadControl).build();

            // The HTTP source sends "exoplayer_video" as its user agent when fetching the video.
            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("exoplayer_video");

            ExtractorsFactory extractorsFactory =
                    new DefaultExtractorsFactory();

            // A progressive source plays a single file such as an MP4 by extracting its container
            // directly, with no adaptive manifest.
            MediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                            .createMediaSource(MediaItem.fromUri(mp4VideoUri));

            playerView.setPlayer(simpleExoPlayer);
            playerView.setKeepScreenOn(true);
            // Preparing starts buffering at once, but with play-when-ready false the video waits
            // for the user to press play.
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                // The spinner shows while buffering and hides once ready, and the controller is
                // hidden in both cases; the idle and ended states leave the spinner as it was.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            playerView.hideController();
                            break;
                        case Player.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            playerView.hideController();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }
            });
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap swaps the icon, requests the other orientation and flips the flag,
                    // so the three always change together.
                    if (isFullscreen) {
                        fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen));
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isFullscreen = false;
                    } else {
                        fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit));
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isFullscreen = true;
                    }
                }
            });
        } else if (fileType.equals("p")) {
            playerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // This second image acts as a placeholder that stays visible until Glide delivers the
            // picture.
            final ImageView imageView1 = view.findViewById(R.id.image_view1);
            imageView1.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(fileRes)
                    .centerCrop()
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false lets Glide continue its own failure handling, and
                            // the placeholder stays visible because only onResourceReady hides it.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // hide the placeholder once the image is shown
                            imageView1.setVisibility(View.GONE);
                            // Returning false lets Glide put the drawable into the image view
                            // itself.
                            return false;
                        }
                    })
                    .into(imageView);
        } else if (fileType.equals("y")) {
            // For YouTube items the video id comes from fileName, not from fileRes.
            String videoId = fileName;

            playerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            youTubePlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {

                @Override
                public void onReady(YouTubePlayer youTubePlayer1) {
                    // Cueing loads the video at 0 seconds without starting playback, and the
                    // player is kept for later use.
                    youTubePlayer1.cueVideo(videoId, 0);
                    youTubePlayer = youTubePlayer1;
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The try block absorbs the NullPointerException raised when there is no player, as with
        // image or YouTube items, and by this point onDestroyView has already released the player
        // and set it to null.
        try{
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.getPlaybackState();
        }catch(Exception e){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try{
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.getPlaybackState();
        }catch(Exception e){

        }
        // Releasing here frees the player together with its view; a recreated view builds a new
        // player in onCreateView.
        releasePlayer();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pause and stop only halt playback; the player is released with the view, because only
        // onCreateView builds it.
        try{
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.getPlaybackState();
        }catch(Exception e){

        }
    }

    @Override
    public void onStop(){
        super.onStop();
        try{
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.getPlaybackState();
        }catch(Exception e){

        }
    }

    public void releasePlayer() {
        if (simpleExoPlayer != null) {
            // Only the position is saved; the window index and play-when-ready values are read but
            // not stored.
            exoresumePosition = simpleExoPlayer.getCurrentPosition();
            simpleExoPlayer.getCurrentWindowIndex();
            simpleExoPlayer.getPlayWhenReady();
            // The view is detached before release so that it never holds a released player.
            playerView.setPlayer(null);
            simpleExoPlayer.release();
            // Clearing the field makes a second call a no-op and makes the later pause calls fall
            // into their catch blocks.
            simpleExoPlayer = null;
        }
    }
}
