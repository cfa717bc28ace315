package com.belsato.vh.md.asthmapolis;

/**
 * The sensor's acknowledgement of a reply (frame type 3); it carries nothing that is kept.
 */
final class Acknowledgement {
}
