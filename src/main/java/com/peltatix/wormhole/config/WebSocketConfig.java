package com.peltatix.wormhole.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
@Import(ServerEndpointExporter.class)
public class WebSocketConfig { }
