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

/** The intercom's host API. */
public class IntercomGen {

  /**
   * Builds the error reply from any Throwable. toString supplies the class name with the message,
   * and getSimpleName supplies the bare class name. The third item joins the cause, printed as
   * null when absent, with the full stack trace.
   */
  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class IntercomResponse {
    /**
     * IntercomResponse exposes only getters, so audioHandle and code are set solely through its
     * Builder, and either may stay null.
     */
    private @Nullable Long audioHandle;

    public @Nullable Long getAudioHandle() {
      return audioHandle;
    }

    private @Nullable Long code;

    public @Nullable Long getCode() {
      return code;
    }

    /**
     * Setters return the builder so calls chain, e.g. new
     * Builder().setAudioHandle(5L).setCode(0L).build().
     */
    public static final class Builder {

      private @Nullable Long audioHandle;

      public @NonNull Builder setAudioHandle(@Nullable Long setterArg) {
        this.audioHandle = setterArg;
        return this;
      }

      private @Nullable Long code;

      public @NonNull Builder setCode(@Nullable Long setterArg) {
        this.code = setterArg;
        return this;
      }

      /**
       * Copies the builder's current values into a new response, so later setter calls on the same
       * builder leave responses already built unchanged.
       */
      public @NonNull IntercomResponse build() {
        IntercomResponse pigeonReturn = new IntercomResponse();
        pigeonReturn.audioHandle = audioHandle;
        pigeonReturn.code = code;
        return pigeonReturn;
      }
    }
  }

  /**
   * Callback for the asynchronous methods: the channel reply is sent only when the implementation
   * calls success or error on it.
   */
  public interface Result<T> {
    void success(T result);

    void error(@NonNull Throwable error);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface IntercomApi {

    /**
     * startIntercom and dispose receive a Result and may answer after they return; setAudioEffects
     * below answers synchronously.
     */
    void startIntercom(@NonNull String url, @NonNull String extraParam, @NonNull Long channelNum, @NonNull Result<IntercomResponse> result);

    void dispose(@NonNull Long handle, @NonNull Result<Void> result);

    /**
     * setAudioEffects returns nothing, so its handler replies [null] when it returns, or the error
     * list if it throws.
     */
    void setAudioEffects(@NonNull Long handle, @NonNull Long effect, @NonNull String params);

    /** The codec used by IntercomApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return StandardMessageCodec.INSTANCE;
    }

    /** Sets up an instance of `IntercomApi` to handle messages through the `binaryMessenger`. */
    @SuppressWarnings("unchecked")
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable IntercomApi api) {
      {
        // Each method gets its own channel named dev.flutter.pigeon.IntercomApi.<method>, and the
        // Dart side must call it by that same name.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.IntercomApi.startIntercom", getCodec());
        // With a null api every handler is removed, so setup(messenger, null) detaches all three
        // methods.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                // Arguments are read by position: url at 0, extraParam at 1 and channelNum at 2,
                // in the order the Dart call lists them.
                String urlArg = (String) args.get(0);
                String extraParamArg = (String) args.get(1);
                Long channelNumArg = (Long) args.get(2);
                Result<IntercomResponse> resultCallback =
                    new Result<IntercomResponse>() {
                      public void success(IntercomResponse result) {
                        // On success the reply is a one-item list holding the response at index 0.
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        // The error reply is a fresh three-item list, and wrapped is left unused
                        // on this path.
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // The handler returns right after this call. The reply waits until the
                // implementation calls resultCallback, and without that call the Dart side gets no
                // answer.
                api.startIntercom(urlArg, extraParamArg, channelNumArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.IntercomApi.dispose", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                Long handleArg = (Long) args.get(0);
                Result<Void> resultCallback =
                    new Result<Void>() {
                      public void success(Void result) {
                        // Result<Void> success receives null, so the reply is [null], which
                        // reports completion to the Dart side.
                        wrapped.add(0, result);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                api.dispose(handleArg, resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.IntercomApi.setAudioEffects", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                Long handleArg = (Long) args.get(0);
                Long effectArg = (Long) args.get(1);
                String paramsArg = (String) args.get(2);
                // Synchronous path: any Throwable from setAudioEffects is caught here and turned
                // into the error list instead of escaping the handler.
                try {
                  api.setAudioEffects(handleArg, effectArg, paramsArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  // Replacing wrapped keeps the error reply at exactly the three items built by
                  // wrapError.
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
