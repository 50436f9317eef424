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

/** The SDK's host APIs: init, net, device, util, media download and alarm. */
public class BCloudAPIGen {

  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudInitApiHost {

    @NonNull Long init(@NonNull String appInfo);

    /** The codec used by BCloudInitApiHost. */
    static @NonNull MessageCodec<Object> getCodec() {
      return StandardMessageCodec.INSTANCE;
    }

    /** Sets up an instance of `BCloudInitApiHost` to handle messages through the `binaryMessenger`. */
    @SuppressWarnings("unchecked")
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudInitApiHost api) {
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.BCloudInitApiHost.init", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                List<Object> args = (List<Object>) message;
                String appInfoArg = (String) args.get(0);
                try {
                  Long output = api.init(appInfoArg);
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
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudNetAPIHost {

    /** Sets up an instance of `BCloudNetAPIHost` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudNetAPIHost api) {}
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudDeviceApiHost {

    /** Sets up an instance of `BCloudDeviceApiHost` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudDeviceApiHost api) {}
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudUtilApiHost {

    /** Sets up an instance of `BCloudUtilApiHost` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudUtilApiHost api) {}
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudMediaDownloadApiHost {

    /** Sets up an instance of `BCloudMediaDownloadApiHost` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudMediaDownloadApiHost api) {}
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface BCloudAlarmApiHost {

    /** Sets up an instance of `BCloudAlarmApiHost` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable BCloudAlarmApiHost api) {}
  }
}
