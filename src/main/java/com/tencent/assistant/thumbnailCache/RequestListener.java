package com.tencent.assistant.thumbnailCache;

/**
 * ThumbnailManager's own listener on each running request: when it ends the request leaves the
 * running map (which frees a loader), and a request for the same URL merged meanwhile gets the
 * same result.
 */
final class RequestListener implements ThumbnailListener {
    private final ThumbnailManager manager;

    RequestListener(ThumbnailManager manager) {
        this.manager = manager;
    }

    @Override
    public void thumbnailRequestCompleted(ThumbnailRequest request) {
        finish(request, 0);
    }

    @Override
    public void thumbnailRequestFailed(ThumbnailRequest request) {
        finish(request, 2);
    }

    private void finish(ThumbnailRequest request, int state) {
        ThumbnailRequest repeat;
        synchronized (manager.runningRequestMap) {
            manager.runningRequestMap.remove(request.getUrl());
            repeat = manager.runningRepeatMap.remove(request.getUrl());
            manager.runningRequestMap.notifyAll();
        }
        if (repeat != null) {
            repeat.bitmap = request.bitmap;
            repeat.setState(state);
        }
    }
}
