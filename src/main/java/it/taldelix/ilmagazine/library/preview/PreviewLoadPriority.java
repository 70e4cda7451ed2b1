package it.taldelix.ilmagazine.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The order of a preview request: covers in view before prefetched ones, and within one reason the
 * newer request first, because it belongs to what the user has just scrolled to.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {
	public enum LoadReason {
		IN_VIEW,
		PREFETCH
	}

	private static final AtomicLong _sequence = new AtomicLong();

	private final LoadReason _reason;
	private final long _number;

	private PreviewLoadPriority(LoadReason reason, long number) {
		_reason = reason;
		_number = number;
	}

	/**
	 * Negative when this request goes first.
	 */
	@Override
	public int compareTo(PreviewLoadPriority other) {
		if (_reason != other._reason) {
			return _reason.compareTo(other._reason);
		}
		return Long.compare(other._number, _number);
	}

	/**
	 * Gives each request for one reason a priority; the numbers are shared by all generators, so a
	 * later request is newer whichever generator made it.
	 */
	public static class PreviewLoadPriorityGenerator {
		private final LoadReason _reason;

		public PreviewLoadPriorityGenerator(LoadReason reason) {
			_reason = reason;
		}

		public PreviewLoadPriority next() {
			return new PreviewLoadPriority(_reason, _sequence.incrementAndGet());
		}
	}
}
