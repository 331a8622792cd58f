/*
 * Keeps the current certificate state and passes state changes on to CertificateStateListener
 * instances held through weak references. updateState turns an integer code into a state. setState
 * records that state and, for success, near-timeout or expired, calls the matching method on each
 * live listener. isCertificateValid reports true only in the success state.
 */
package com.tencent.assistant.protocol.security;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class CertificateStateNotifier {
    /**
     * Receives the references of collected listeners so addListener can remove them from
     * listeners.
     */
    private ReferenceQueue<CertificateStateListener> referenceQueue = new ReferenceQueue();
    private ConcurrentLinkedQueue<WeakReference<CertificateStateListener>> listeners = new ConcurrentLinkedQueue();
    private CertificateState state = CertificateState.STATE_NONE;

    public CertificateStateNotifier() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    enum CertificateState {
        STATE_NONE(),
        STATE_SUCCESS(),
        STATE_NEARTIMEOUT(),
        STATE_EXPIRED(),
        STATE_INVALID();

        private CertificateState() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }

        public static CertificateState[] copyValues() {
            return (CertificateState[]) values().clone();
        }
    }

    public final void addListener(CertificateStateListener certificateStateListener) {
        if (certificateStateListener != null) {
            // Prunes dead references, then skips the add if the same listener instance is already
            // registered.
            for (WeakReference reference = (WeakReference) this.referenceQueue.poll(); reference != null; reference = (WeakReference) this.referenceQueue.poll()) {
                this.listeners.remove(reference);
            }
            boolean found = false;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                if (certificateStateListener == ((CertificateStateListener) ((WeakReference) it.next()).get())) {
                    found = true;
                }
            }
            if (!found) {
                this.listeners.add(new WeakReference(certificateStateListener, this.referenceQueue));
            }
        }
    }

    public final boolean isCertificateValid() {
        // Logs the state on every call; a near-timeout state counts as not valid.
        com.tencent.bugly.crashreport.crash.jni.d.b("auth", "mCertificateState = " + this.state);
        if (this.state == CertificateState.STATE_SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Listeners are notified even when the state is unchanged, so a repeated success code calls
     * onCertificateSuccess again every time.
     */
    private void setState(CertificateState certificateState) {
        // Listener callbacks run while this monitor is held, and AuthStateManager locks this same
        // object in updateCertificateState.
        synchronized (this) {
            if (this.state != certificateState) {
                this.state = certificateState;
            }
            switch (certificateState) {
                case STATE_NONE:
                    break;
                case STATE_SUCCESS:
                    for (WeakReference weakReference : this.listeners) {
                        CertificateStateListener listener = (CertificateStateListener) weakReference.get();
                        if (listener != null) {
                            listener.onCertificateSuccess();
                        }
                    }
                    break;
                case STATE_NEARTIMEOUT:
                    for (WeakReference weakReference : this.listeners) {
                        CertificateStateListener listener = (CertificateStateListener) weakReference.get();
                        if (listener != null) {
                            listener.onCertificateNearTimeout();
                        }
                    }
                    break;
                case STATE_EXPIRED:
                    for (WeakReference weakReference : this.listeners) {
                        CertificateStateListener listener = (CertificateStateListener) weakReference.get();
                        if (listener != null) {
                            listener.onCertificateExpired();
                        }
                    }
                    break;
                case STATE_INVALID:
                    for (WeakReference weakReference : this.listeners) {
                        CertificateStateListener listener = (CertificateStateListener) weakReference.get();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps 0 to success, 1 to near-timeout, -3 to expired and -4 to invalid; any other code
     * changes nothing.
     */
    public final void updateState(int i) {
        if (i == 0) {
            setState(CertificateState.STATE_SUCCESS);
        } else if (i == 1) {
            setState(CertificateState.STATE_NEARTIMEOUT);
        } else if (i == -3) {
            setState(CertificateState.STATE_EXPIRED);
        } else if (i == -4) {
            setState(CertificateState.STATE_INVALID);
        }
    }
}
