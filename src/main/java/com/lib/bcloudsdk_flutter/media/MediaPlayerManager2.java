/*
 * Implements the pigeon media-player API over a map of players keyed by the texture id that
 * `create` returns. Each call looks up the player for the message's texture id and forwards to it.
 * When no player is found, stop, snapshot, start and stop record, and watermark answer -1; restart
 * returns play handle -1; pause and playback return 0; and void calls do nothing. `initialize`
 * disposes and drops every player.
 */
package com.lib.bcloudsdk_flutter.media;

import android.util.LongSparseArray;

import com.lib.bcloudsdk_flutter.media.player.MediaPlayer;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.List;

public class MediaPlayerManager2 implements MediaPlayerGen.MediaPlayerApi {
    private static final String TAG = MediaPlayerManager2.class.getSimpleName();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    public static final int TYPE_PREVIEW = 0;
    private static final int TYPE_CARD = 1;
    private static final int TYPE_CLOUD = 2;
    /**
     * Keys are the texture ids returned in `res[0]` by `create`.
     */
    private final LongSparseArray<BaseMediaPlayer> players = new LongSparseArray<>();

    public MediaPlayerManager2(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void initialize(List<String> res) {
        //注销播放器
        disposeAllPlayers();
    }

    /**
     * Disposes each player first, then empties the map.
     */
    private void disposeAllPlayers() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).dispose();
        }
        players.clear();
    }

    @Override
    public void setLooping(MediaPlayerGen.LoopingMessage msg) {
    }

    @Override
    public MediaPlayerGen.SurfaceMessage create(MediaPlayerGen.CreateMessage message) {
        MediaPlayer player;
        //如果textureId小于0，则重新创建播放器实例,否则，根据textureId，获取对应的播放器实例
        if (message.getTextureId() < 0) {
            player = new MediaPlayer(pluginBinding);
        } else {
            // The cast holds because `create` only stores `MediaPlayer` instances.
            player = (MediaPlayer) players.get(message.getTextureId());
        }
        // An id with no stored player, e.g. after dispose or initialize, also gets a new player.
        if (player == null) {
            player = new MediaPlayer(pluginBinding);
        }
        long[] res = player.create(new MediaPlayer.MediaCreateMessage(message));
        // The player is stored under the texture id that `create` returned, and the same id goes
        // back to Flutter.
        players.put(res[0], player);
        return new MediaPlayerGen.SurfaceMessage.Builder().setTextureId(res[0]).setPlayHandle(res[1]).build();
    }

    @Override
    public MediaPlayerGen.SurfaceMessage restart(MediaPlayerGen.SurfaceMessage message, String errorMessage) {
        BaseMediaPlayer player = players.get(message.getTextureId());
        if (player == null) {
            // This reply sets only the play handle (-1); the texture id is left unset.
            return new MediaPlayerGen.SurfaceMessage.Builder().setPlayHandle(-1L).build();
        }
        int res = player.restart(message, errorMessage);
        return new MediaPlayerGen.SurfaceMessage.Builder().setTextureId(player.getTextureId()).setPlayHandle((long) res).build();
    }

    @Override
    public void stop(MediaPlayerGen.SurfaceMessage msg, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            result.success(new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build());
            return;
        }
        player.stop(msg, result);
    }

    @Override
    public MediaPlayerGen.MediaResponse pause(MediaPlayerGen.SurfaceMessage msg) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            // A missing player gives code 0 here and in playback, not the -1 used by the
            // result-callback calls.
            return new MediaPlayerGen.MediaResponse.Builder().setCode(0L).build();
        }
        int res = player.pause(1);
        return new MediaPlayerGen.MediaResponse.Builder().setCode((long) res).build();
    }

    @Override
    public MediaPlayerGen.MediaResponse playback(MediaPlayerGen.SurfaceMessage msg) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            return new MediaPlayerGen.MediaResponse.Builder().setCode(0L).build();
        }
        // Playback resumes by passing 0 to `pause`.
        int res = player.pause(0);
        return new MediaPlayerGen.MediaResponse.Builder().setCode((long) res).build();
    }

    @Override
    public void dispose(MediaPlayerGen.SurfaceMessage message) {
        // A texture id of -1 returns before any lookup.
        if (message.getTextureId() == -1) {
            return;
        }
        BaseMediaPlayer player = players.get(message.getTextureId());
        if (player == null) {
            return;
        }
        player.dispose();
        // Removed after dispose so later calls with this id take the missing-player path.
        players.remove(message.getTextureId());
    }

    @Override
    public void setVolume(MediaPlayerGen.VolumeMessage msg) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            return;
        }
        // `Math.toIntExact` throws `ArithmeticException` if the volume does not fit in an int.
        player.setVolume(Math.toIntExact(msg.getVolume()));
    }

    @Override
    public void setPlaybackSpeed(MediaPlayerGen.PlaybackSpeedMessage msg) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            return;
        }
        player.setSpeed(msg.getSpeed().intValue());
    }

    @Override
    public void seekTo(MediaPlayerGen.PositionMessage msg) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            return;
        }
        // Throws `ArithmeticException` for a position beyond int range, as with volume.
        player.seekTo(Math.toIntExact(msg.getPosition()));
    }

    @Override
    public void snapImage(MediaPlayerGen.SurfaceMessage msg, String filePath, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            // With no player the result is -1 at once, as in stop, startRecord and stopRecord.
            result.success(new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build());
            return;
        }
        player.snapImage(filePath, result);
    }

    @Override
    public void startRecord(MediaPlayerGen.SurfaceMessage msg, String savePath, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            result.success(new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build());
            return;
        }
        player.startRecordVideo(savePath, result);
    }

    @Override
    public void stopRecord(MediaPlayerGen.SurfaceMessage msg, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            result.success(new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build());
            return;
        }
        player.stopRecordVideo(result);
    }

    @Override
    public MediaPlayerGen.MediaResponse setWatermark(MediaPlayerGen.SurfaceMessage msg, String text) {
        BaseMediaPlayer player = players.get(msg.getTextureId());
        if (player == null) {
            return new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build();
        }
        int res = player.setWatermark(text);
        return new MediaPlayerGen.MediaResponse.Builder().setCode((long) res).build();
    }
}
