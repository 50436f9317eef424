// Pigeon-style host API: the Dart side sends the arguments of each call as a list on the
// channel dev.flutter.pigeon.<Api>.<method>, and gets back a list holding the result, or the
// error as [message, class, details].

package com.lib.bcloudsdk_flutter.pigeon;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;

/** The media player's host API. */
public class MediaPlayerGen {

  /**
   * Turns any Throwable into the three-item error reply. For example, new
   * IllegalStateException("busy") gives "java.lang.IllegalStateException: busy", then
   * "IllegalStateException", then "Cause: null, Stacktrace: " followed by the trace; a missing
   * cause prints as null in the concatenation.
   */
  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Sized for exactly the three entries added below, and their order is what the Dart side reads
    // by position.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class CreateMessage {
    /**
     * Unlike the builder-made messages in this class, CreateMessage has public setters, so a
     * caller fills it field by field and may leave any field null.
     */
    private @Nullable Long textureId;

    public @Nullable Long getTextureId() {
      return textureId;
    }

    public void setTextureId(@Nullable Long setterArg) {
      this.textureId = setterArg;
    }

    /**
     * mediaType and encodeType are plain Long values, and this class stores any value, null
     * included, without checking it.
     */
    private @Nullable Long mediaType;

    public @Nullable Long getMediaType() {
      return mediaType;
    }

    public void setMediaType(@Nullable Long setterArg) {
      this.mediaType = setterArg;
    }

    private @Nullable Long encodeType;

    public @Nullable Long getEncodeType() {
      return encodeType;
    }

    public void setEncodeType(@Nullable Long setterArg) {
      this.encodeType = setterArg;
    }

    /**
     * Free text carried with the create request; no length or content check is made here.
     */
    private @Nullable String message;

    public @Nullable String getMessage() {
      return message;
    }

    public void setMessage(@Nullable String setterArg) {
      this.message = setterArg;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class SurfaceMessage {
    /**
     * SurfaceMessage has private fields and only getters, so textureId and playHandle can be set
     * only through its Builder, and a built instance does not change.
     */
    private @Nullable Long textureId;

    public @Nullable Long getTextureId() {
      return textureId;
    }

    /**
     * Every later player call below that takes a SurfaceMessage receives this handle together with
     * textureId in one argument.
     */
    private @Nullable Long playHandle;

    public @Nullable Long getPlayHandle() {
      return playHandle;
    }

    /**
     * Setters return the builder so calls chain, e.g. new
     * Builder().setTextureId(3L).setPlayHandle(7L).build() gives a surface with texture 3 and
     * handle 7.
     */
    public static final class Builder {

      private @Nullable Long textureId;

      public @NonNull Builder setTextureId(@Nullable Long setterArg) {
        this.textureId = setterArg;
        return this;
      }

      private @Nullable Long playHandle;

      public @NonNull Builder setPlayHandle(@Nullable Long setterArg) {
        this.playHandle = setterArg;
        return this;
      }

      /**
       * Copies the builder's values at call time, so setting a field on the builder afterwards
       * affects only messages built later.
       */
      public @NonNull SurfaceMessage build() {
        SurfaceMessage pigeonReturn = new SurfaceMessage();
        pigeonReturn.textureId = textureId;
        pigeonReturn.playHandle = playHandle;
        return pigeonReturn;
      }
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class MediaResponse {
    /**
     * code stays null unless setCode was called on the builder before build.
     */
    private @Nullable Long code;

    public @Nullable Long getCode() {
      return code;
    }

    public static final class Builder {

      private @Nullable Long code;

      public @NonNull Builder setCode(@Nullable Long setterArg) {
        this.code = setterArg;
        return this;
      }

      /**
       * Each call returns a new MediaResponse holding a snapshot of the builder's code, as
       * SurfaceMessage.Builder.build does for its fields.
       */
      public @NonNull MediaResponse build() {
        MediaResponse pigeonReturn = new MediaResponse();
        pigeonReturn.code = code;
        return pigeonReturn;
      }
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class VolumeMessage {
    /**
     * Pairs a texture with a whole-number volume; no range is enforced here, and both fields may
     * be null.
     */
    private @Nullable Long textureId;

    public @Nullable Long getTextureId() {
      return textureId;
    }

    public void setTextureId(@Nullable Long setterArg) {
      this.textureId = setterArg;
    }

    private @Nullable Long volume;

    public @Nullable Long getVolume() {
      return volume;
    }

    public void setVolume(@Nullable Long setterArg) {
      this.volume = setterArg;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class PlaybackSpeedMessage {
    private @Nullable Long textureId;

    public @Nullable Long getTextureId() {
      return textureId;
    }

    public void setTextureId(@Nullable Long setterArg) {
      this.textureId = setterArg;
    }

    /**
     * speed is the only Double among these messages, so fractional rates such as 1.5 fit, while
     * every other numeric field here is Long.
     */
    private @Nullable Double speed;

    public @Nullable Double getSpeed() {
      return speed;
    }

    public void setSpeed(@Nullable Double setterArg) {
      this.speed = setterArg;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class PositionMessage {
    private @Nullable Long textureId;

    public @Nullable Long getTextureId() {
      return textureId;
    }

    public void setTextureId(@Nullable Long setterArg) {
      this.textureId = setterArg;
    }

    /**
     * A Long position with no unit or bound checked in this class.
     */
    private @Nullable Long position;

    public @Nullable Long getPosition() {
      return position;
    }

    public void setPosition(@Nullable Long setterArg) {
      this.position = setterArg;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class LoopingMessage {}

  /**
   * Callback for stop, snapImage, startRecord and stopRecord: their handlers return without
   * replying, and the reply goes out only when the implementation calls success or error.
   */
  public interface Result<T> {
    void success(T result);

    void error(@NonNull Throwable error);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface MediaPlayerApi {

    /**
     * initialize runs synchronously inside its channel handler, as does each method here without a
     * Result; its reply is [null] on return or the error list if it throws.
     */
    void initialize(@NonNull List<String> res);

    /**
     * The SurfaceMessage returned by create is carried back to Dart at index 0 of the reply.
     */
    @NonNull SurfaceMessage create(@NonNull CreateMessage msg);

    /**
     * restart takes the current surface plus an error text, and its returned SurfaceMessage is
     * sent back at index 0.
     */
    @NonNull SurfaceMessage restart(@NonNull SurfaceMessage msg, @NonNull String errorMessage);

    /**
     * stop is asynchronous: its outcome arrives through the Result callback rather than as a
     * return value.
     */
    void stop(@NonNull SurfaceMessage msg, @NonNull Result<MediaResponse> result);

    /**
     * pause and playback are synchronous and return their MediaResponse directly, and the handler
     * places it at index 0.
     */
    @NonNull MediaResponse pause(@NonNull SurfaceMessage msg);

    @NonNull MediaResponse playback(@NonNull SurfaceMessage msg);

    /**
     * dispose returns nothing, so its handler replies [null] once the call returns.
     */
    void dispose(@NonNull SurfaceMessage msg);

    /**
     * setLooping receives a LoopingMessage, which carries no fields, so the call itself is the
     * only information passed.
     */
    void setLooping(@NonNull LoopingMessage msg);

    void setVolume(@NonNull VolumeMessage msg);

    void setPlaybackSpeed(@NonNull PlaybackSpeedMessage msg);

    void seekTo(@NonNull PositionMessage msg);

    /**
     * snapImage and startRecord take a path string besides the surface and, like stopRecord,
     * answer through the Result.
     */
    void snapImage(@NonNull SurfaceMessage msg, @NonNull String filePath, @NonNull Result<MediaResponse> result);

    void startRecord(@NonNull SurfaceMessage msg, @NonNull String savePath, @NonNull Result<MediaResponse> result);

    void stopRecord(@NonNull SurfaceMessage msg, @NonNull Result<MediaResponse> result);

    /**
     * setWatermark is synchronous: the text is passed with the surface, and the MediaResponse is
     * returned directly.
     */
    @NonNull MediaResponse setWatermark(@NonNull SurfaceMessage msg, @NonNull String text);

    /** The codec used by MediaPlayerApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Every channel of this API uses the standard codec, so arguments arrive as the lists,
      // strings and numbers that codec decodes.
      return StandardMessageCodec.INSTANCE;
    }

    /** Sets up an instance of `MediaPlayerApi` to handle messages through the `binaryMessenger`. */
    @SuppressWarnings("unchecked")
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable MediaPlayerApi api) {
      {
        // One BasicMessageChannel per method, named dev.flutter.pigeon.MediaPlayerApi.<method>; a
        // Dart call under any other name finds no handler here.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.initialize", getCodec());
        // With a null api every branch below clears its handler, so setup(messenger, null)
        // detaches this API from all fourteen channels.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // Created fresh for each incoming message, so the replies of separate calls never
                // share a list.
                ArrayList<Object> wrapped = new ArrayList<Object>();
                // The message is the argument list; this unchecked cast is why setup carries
                // @SuppressWarnings.
                List<Object> args = (List<Object>) message;
                // Generic types are erased at runtime, so this cast does not check the element
                // type; a wrong element would fail only where it is read as a String.
                List<String> resArg = (List<String>) args.get(0);
                try {
                  api.initialize(resArg);
                  // A void method answers with a one-item list holding null, which the Dart side
                  // reads as success.
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  // Catching Throwable turns any exception or error from the implementation into
                  // an error reply instead of letting it escape the handler.
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                // Synchronous handlers reply exactly once per message, with either the success
                // list or the error list.
                reply.reply(wrapped);
              });
        } else {
          // Clearing the handler leaves this channel with no receiver on the Java side.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.create", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // The CreateMessage is read from index 0, as the Dart call sent it.
                CreateMessage msgArg = (CreateMessage) args.get(0);
                try {
                  SurfaceMessage output = api.create(msgArg);
                  // The returned SurfaceMessage goes at index 0; e.g. a surface with textureId 3
                  // and playHandle 7 gives a one-item reply holding that message.
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  // Replacing wrapped, rather than appending to it, keeps the error reply at
                  // exactly three items.
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.restart", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // restart reads two positional arguments: the surface at index 0 and the error
                // text at index 1.
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                String errorMessageArg = (String) args.get(1);
                try {
                  // The handler forwards both arguments unchanged and replies with whatever
                  // SurfaceMessage restart returns.
                  SurfaceMessage output = api.restart(msgArg, errorMessageArg);
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.stop", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // wrapped is captured by the callback below and filled only when success runs.
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                Result<MediaResponse> resultCallback =
                    new Result<MediaResponse>() {
                      // The reply is built at the moment success is called, which may be after
                      // this handler has returned.
                      public void success(MediaResponse result) {
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        // The error path builds its own three-item list, and wrapped stays empty
                        // and unused.
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // The handler returns right after this call with the reply still pending; if
                // neither callback is called, the Dart call gets no answer.
                api.stop(msgArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.pause", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                try {
                  // Same synchronous shape as create: the MediaResponse from pause is placed at
                  // index 0, or a thrown error becomes the three-item list.
                  MediaResponse output = api.pause(msgArg);
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.playback", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                try {
                  // playback follows the same path as pause, returning its MediaResponse at index
                  // 0 of the reply.
                  MediaResponse output = api.playback(msgArg);
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.dispose", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                try {
                  // dispose gets the surface to release; a normal return yields [null] and a throw
                  // yields the error list.
                  api.dispose(msgArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.setLooping", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // The LoopingMessage has no fields, so only its presence at index 0 matters.
                LoopingMessage msgArg = (LoopingMessage) args.get(0);
                try {
                  api.setLooping(msgArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.setVolume", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // The VolumeMessage at index 0 carries both the texture and the volume, so one
                // argument covers both.
                VolumeMessage msgArg = (VolumeMessage) args.get(0);
                try {
                  api.setVolume(msgArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.setPlaybackSpeed", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // The speed arrives as the Double inside PlaybackSpeedMessage, paired with its
                // texture.
                PlaybackSpeedMessage msgArg = (PlaybackSpeedMessage) args.get(0);
                try {
                  api.setPlaybackSpeed(msgArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.seekTo", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // The PositionMessage carries the texture and the target position together at
                // index 0.
                PositionMessage msgArg = (PositionMessage) args.get(0);
                try {
                  api.seekTo(msgArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.snapImage", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // snapImage reads the surface at index 0 and the file path at index 1.
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                String filePathArg = (String) args.get(1);
                Result<MediaResponse> resultCallback =
                    new Result<MediaResponse>() {
                      public void success(MediaResponse result) {
                        // The MediaResponse passed to success becomes the single item of the
                        // reply.
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // The reply is deferred until the implementation calls resultCallback, as with
                // stop.
                api.snapImage(msgArg, filePathArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.startRecord", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // startRecord reads the surface at index 0 and the save path at index 1.
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                String savePathArg = (String) args.get(1);
                Result<MediaResponse> resultCallback =
                    new Result<MediaResponse>() {
                      public void success(MediaResponse result) {
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // The reply waits for resultCallback, so the Dart call completes only when the
                // implementation reports the outcome.
                api.startRecord(msgArg, savePathArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.stopRecord", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // stopRecord takes only the surface, with no path argument.
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                Result<MediaResponse> resultCallback =
                    new Result<MediaResponse>() {
                      public void success(MediaResponse result) {
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // The handler returns at once, and the answer follows whenever the implementation
                // calls success or error.
                api.stopRecord(msgArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MediaPlayerApi.setWatermark", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // setWatermark reads the surface at index 0 and the watermark text at index 1.
                SurfaceMessage msgArg = (SurfaceMessage) args.get(0);
                String textArg = (String) args.get(1);
                try {
                  // The MediaResponse returned synchronously is placed at index 0; a throw
                  // replaces wrapped with the error list.
                  MediaResponse output = api.setWatermark(msgArg, textArg);
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          // The last of the fourteen channels; with a null api it too is left without a handler.
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
