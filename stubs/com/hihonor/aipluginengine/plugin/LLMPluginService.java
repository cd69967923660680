// Stand-in for the LLM plugin host service of the on-device AI engine app
// (com.hihonor.aipluginengine/.plugin.LLMPluginService), another app; it serves the same split binders.
package com.hihonor.aipluginengine.plugin;

public class LLMPluginService extends PluginService {
}
