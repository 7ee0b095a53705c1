// Stand-in of authlib's GameProfile for this project.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
