package de.norbetia.coinsapi.utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Asks the profile lookup service for the UUID of a name. Its address is the system property
 * coinsapi.profiles, by default the public service.
 */
public class UUIDFetcher {
	
	private static final String PROFILES = System.getProperty("coinsapi.profiles", "https://api.mojang.com/users/profiles/minecraft/");
	
	/**
	 * A name without an account has no profile, which ends in NullPointerException here, and an id
	 * that is too short in StringIndexOutOfBoundsException.
	 */
	public static UUID getUUID(String name){
		try(Reader reader = new InputStreamReader(new URL(PROFILES + name).openStream(), StandardCharsets.UTF_8)){
			String id = new Gson().fromJson(reader, JsonObject.class).get("id").getAsString();
			return UUID.fromString(id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-" + id.substring(16, 20) + "-" + id.substring(20, 32));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
}
