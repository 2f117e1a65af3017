package com.rallatro.hiya.event.helper;

/** EventBus event for LinkedIn data; carries nothing. */
public class LinkedInData {
}
