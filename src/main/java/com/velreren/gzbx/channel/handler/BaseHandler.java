/*
 * Contract for method-channel handlers: given a method name, its arguments and the Flutter result,
 * return a ChannelResult.
 */
package com.velreren.gzbx.channel.handler;

import com.velreren.gzbx.channel.ChannelResult;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public interface BaseHandler {
    ChannelResult handle(String channel, Map<String, Object> arguments, MethodChannel.Result result);
}
