/*
 * Checks that MessageSendUtil.sendMessage writes a code and its data as one JSON text through each
 * endpoint's basic remote, both for a single endpoint and for a collection. It also checks that an
 * IOException from one endpoint in a collection does not stop the rest. The endpoints are
 * anonymous DefaultWormholeEndpoint subclasses bound to mocked Sessions.
 */
package com.peltatix.wormhole.socket.util;

import com.peltatix.wormhole.socket.endpoint.DefaultWormholeEndpoint;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;

import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class MessageSendUtilTest {

    /**
     * Exact expected text: code first, then data, with no spaces.
     */
    private static final String MESSAGE = "{\"code\":200,\"data\":{\"k\":\"v\"}}";

    @Test
    void sendsCodeAndDataToOneEndpointAndToEachOfACollectionPastABrokenOne() throws Exception {
        RemoteEndpoint.Basic one = mock(RemoteEndpoint.Basic.class);
        RemoteEndpoint.Basic two = mock(RemoteEndpoint.Basic.class);

        MessageSendUtil.sendMessage(200, Collections.singletonMap("k", "v"), endpoint(one));
        verify(one).sendText(MESSAGE);

        MessageSendUtil.sendMessage(200, Collections.singletonMap("k", "v"), Arrays.asList(endpoint(one), endpoint(two)));
        // Mockito counts calls across the whole test, so the second send to one makes two.
        verify(one, times(2)).sendText(MESSAGE);
        verify(two).sendText(MESSAGE);

        RemoteEndpoint.Basic broken = mock(RemoteEndpoint.Basic.class);
        doThrow(new IOException("closed")).when(broken).sendText(MESSAGE);
        MessageSendUtil.sendMessage(200, Collections.singletonMap("k", "v"), Arrays.asList(endpoint(broken), endpoint(two)));
        // broken throws first, yet two still gets its second message.
        verify(two, times(2)).sendText(MESSAGE);
    }

    private static DefaultWormholeEndpoint endpoint(RemoteEndpoint.Basic remote) {
        Session session = mock(Session.class);
        when(session.getBasicRemote()).thenReturn(remote);
        // The abstract hooks are no-ops, because only the session wiring matters here.
        DefaultWormholeEndpoint endpoint = new DefaultWormholeEndpoint() {
            public void onOpen(Session session) { }
            protected void onClose() { }
            protected void onMessage(String message) { }
            protected void onError(Throwable error) { }
        };
        // Binds the endpoint to the mocked session, whose getBasicRemote returns the given remote.
        endpoint.abstractOnOpen(session);
        return endpoint;
    }
}
