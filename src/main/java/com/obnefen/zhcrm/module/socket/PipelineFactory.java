package com.obnefen.zhcrm.module.socket;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;

/**
 * Pipeline of the chat connection: packets go out as the bodies of HTTP/1.1 POST requests and come
 * back (also unasked) as the bodies of HTTP responses, each delivered whole to the "handler" that
 * ConnectTask adds last.
 */
class PipelineFactory implements ChannelPipelineFactory {

    @Override
    public ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();
        // Incoming bytes pass the decoder and then the aggregator. Outgoing requests reach only
        // the encoder.
        pipeline.addLast("decoder", new HttpResponseDecoder());
        // images and voice come in one packet, larger than one HTTP chunk
        pipeline.addLast("aggregator", new HttpChunkAggregator(16 * 1024 * 1024));
        pipeline.addLast("encoder", new HttpRequestEncoder());
        return pipeline;
    }
}
