/*
 * Each success, error or endOfStream call is stored as a consumer that replays that call on
 * whatever sink it is given. Every call is added to one list, and flush runs after each enqueue
 * and after each setDelegate. With a delegate set, an event therefore passes straight through.
 * Without one, events wait, and setDelegate drains them in arrival order.
 */
package com.lib.bcloudsdk_flutter.media;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Queues events until setDelegate gives it a sink, then forwards them in order. A null delegate
 * queues again.
 */
public class QueuingEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink delegate;
    /**
     * Pending calls in arrival order; flush clears the list only after replaying every entry to
     * the delegate.
     */
    private final List<Consumer<EventChannel.EventSink>> queue = new ArrayList<>();

    public void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        flush();
    }

    @Override
    public void success(Object event) {
        enqueue(sink -> sink.success(event));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        enqueue(sink -> sink.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void endOfStream() {
        enqueue(EventChannel.EventSink::endOfStream);
    }

    private void enqueue(Consumer<EventChannel.EventSink> event) {
        queue.add(event);
        flush();
    }

    private void flush() {
        // For example, success(a) and then success(b) with no delegate both stay queued; a later
        // setDelegate(s) calls s.success(a) and then s.success(b).
        if (delegate == null) {
            return;
        }
        for (Consumer<EventChannel.EventSink> event : queue) {
            event.accept(delegate);
        }
        queue.clear();
    }
}
