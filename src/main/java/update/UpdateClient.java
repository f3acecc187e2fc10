package update;

import app.http.HttpClientHolder;

import app.http.HttpConfigBuilder;

/**
 * Registers UpdateService with the shared HTTP client holder, giving a base, a backup and a mirror
 * URL; the mirror repeats the base URL.
 */
public class UpdateClient {
    // 初始化客户端
    public static void init() {
        // 创建源配置并初始化
        HttpClientHolder.init(HttpConfigBuilder.create(UpdateService.class)
                .baseUrl("https://primary.example")
                .backupUrl("https://secondary.example")
                .mirrorUrl("https://primary.example")
                .build());
    }


}
