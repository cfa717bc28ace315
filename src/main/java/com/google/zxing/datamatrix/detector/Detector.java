package com.google.zxing.datamatrix.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Encapsulates logic that can detect a Data Matrix Code in an image, even if
 * the Data Matrix Code is rotated or skewed, or partially obscured.
 * </p>
 */
public final class Detector {

	private final BitMatrix image;
	private final WhiteRectangleDetector rectangleDetector;

	public Detector(BitMatrix image) throws NotFoundException {
		this.image = image;
		rectangleDetector = new WhiteRectangleDetector(image);
	}

	/**
	 * <p>
	 * Detects a Data Matrix Code in an image.
	 * </p>
	 * 
	 * @return {@link DetectorResult} encapsulating results of detecting a Data Matrix Code
	 * @throws NotFoundException if no Data Matrix Code can be found
	 */
	public DetectorResult detect() throws NotFoundException {

		// Corners come back as A, B, C, D, with A opposite D and B opposite C; the four sides
		// below pair only adjacent corners.
		ResultPoint[] cornerPoints = rectangleDetector.detect();
		ResultPoint pointA = cornerPoints[0];
		ResultPoint pointB = cornerPoints[1];
		ResultPoint pointC = cornerPoints[2];
		ResultPoint pointD = cornerPoints[3];

		// Point A and D are across the diagonal from one another,
		// as are B and C. Figure out which are the solid black lines
		// by counting transitions
		List<a_2> transitions = new ArrayList<a_2>(4);
		transitions.add(transitionsBetween(pointA, pointB));
		transitions.add(transitionsBetween(pointA, pointC));
		transitions.add(transitionsBetween(pointB, pointD));
		transitions.add(transitionsBetween(pointC, pointD));
		// Sorted ascending, so the lowest transition counts come first, and a solid side counts
		// fewer than a side of alternating modules.
		Collections.sort(transitions, new b());

		// Sort by number of transitions. First two will be the two solid sides;
		// last two will be the two alternating black/white sides

		// Figure out which point is their intersection by tallying up the number
		// of times we see the
		// endpoints in the four endpoints. One will show up twice.
		Map<ResultPoint, Integer> pointCount = new HashMap<ResultPoint, Integer>();
		// Only the two lowest-count sides are tallied, so their shared endpoint counts 2 and the
		// other two count 1.
		a(pointCount, transitions.get(0).a());
		a(pointCount, transitions.get(0).b());
		a(pointCount, transitions.get(1).a());
		a(pointCount, transitions.get(1).b());
		ResultPoint maybeTopLeft = null;
		ResultPoint bottomLeft = null;
		ResultPoint maybeBottomRight = null;
		for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
			ResultPoint point = entry.getKey();
			Integer value = entry.getValue();
			if (value == 2) {
				bottomLeft = point; // this is definitely the bottom left, then
									// -- end of two L sides
			} else {
				// Otherwise it's either top left or bottom right -- just assign
				// the two arbitrarily now
				if (maybeTopLeft == null) {
					maybeTopLeft = point;
				} else {
					maybeBottomRight = point;
				}
			}
		}

		// If the two solid sides are opposite rather than adjacent, four points each count once,
		// bottomLeft stays null and detection fails here.
		if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		// Bottom left is correct but top left and bottom right might be
		// switched
		ResultPoint[] corners = {maybeTopLeft, bottomLeft, maybeBottomRight};
		// Order them by their relative positions
		ResultPoint.orderBestPatterns(corners);

		// Now we know which is which:
		ResultPoint bottomRight = corners[0];
		bottomLeft = corners[1];
		ResultPoint topLeft = corners[2];

		// Which point didn't we find in relation to the "L" sides? that's the
		// top right corner
		ResultPoint topRight;
		// The three corners of the L are the map keys, so the one corner of A to D missing from
		// the map is top right.
		if (!pointCount.containsKey(pointA)) {
			topRight = pointA;
		} else if (!pointCount.containsKey(pointB)) {
			topRight = pointB;
		} else if (!pointCount.containsKey(pointC)) {
			topRight = pointC;
		} else {
			topRight = pointD;
		}

		// Next determine the dimension by tracing along the top or right side
		// and counting black/white
		// transitions. Since we start inside a black module, we should see a
		// number of transitions
		// equal to 1 less than the code dimension. Well, actually 2 less,
		// because we are going to end
		// on a black module:

		// The top right point is actually the corner of a module, which is one
		// of the two black modules
		// adjacent to the white module at the top right. Tracing to that corner
		// from either the top left
		// or bottom right should work here.

		int dimensionTop = transitionsBetween(topLeft, topRight).getTransitions();
		int dimensionRight = transitionsBetween(bottomRight, topRight).getTransitions();

		// Round the count up to even, then add 2 for the end modules: 9 transitions gives 10, then
		// 12; 10 gives 12.
		if ((dimensionTop & 0x01) == 1) {
			// it can't be odd, so, round... up?
			dimensionTop += 1;
		}
		dimensionTop += 2;

		if ((dimensionRight & 0x01) == 1) {
			// it can't be odd, so, round... up?
			dimensionRight += 1;
		}
		dimensionRight += 2;

		// The square test below is the ratio check in integers, with a/b < 1.75 written as 4a <
		// 7b. For 20 and 12: 80 < 84 and 48 < 140, so square. For 22 and 12: 88 is not below 84,
		// so rectangular.
		BitMatrix bits;
		ResultPoint correctedTopRight;

		// Rectanguar symbols are 6x16, 6x28, 10x24, 10x32, 14x32, or 14x44. If
		// one dimension is more
		// than twice the other, it's certainly a rectangle, but to cover the
		// case of a 10x24 encoded
		// as 10x32, we see if one dimension is less than 1.75 times the other.
		// If it is, assume we got
		// the dimensions wrong, and swap them around when constructing the
		// BitMatrix
		if (4 * dimensionTop < 7 * dimensionRight && 4 * dimensionRight < 7 * dimensionTop) {
			// The matrix is square

			correctedTopRight = a(bottomLeft, bottomRight, topLeft, topRight, Math.min(dimensionRight,
					dimensionTop));
			// The corrector returns null when neither shifted candidate lies inside the image;
			// fall back to the detector's corner.
			if (correctedTopRight == null) {
				correctedTopRight = topRight;
			}

			// Remeasure against the corrected corner and take the longer side, then add 1 and
			// round up to even: 13 gives 14; 14 gives 15, then 16.
			int dimension = Math.max(transitionsBetween(topLeft, correctedTopRight).getTransitions(),
					transitionsBetween(bottomRight, correctedTopRight).getTransitions());
			dimension += 1;

			// Cope with corners of images that are slightly skewed
			// We could optimize this by taking both those into account when we
			// find alignment to figure
			// out which is really the corner.
			if ((dimension & 0x01) == 1) {
				dimension += 1;
			}

			bits = sampleGrid(image, topLeft, bottomLeft, bottomRight, correctedTopRight, dimension, dimension);

		} else {
			// The matrix is rectangular

			correctedTopRight = a(bottomLeft, bottomRight, topLeft, topRight, dimensionTop,
					dimensionRight);
			if (correctedTopRight == null) {
				correctedTopRight = topRight;
			}

			// The rectangular path only rounds to even and adds nothing, unlike the square path.
			int dimensionCorrectedTop = transitionsBetween(topLeft, correctedTopRight).getTransitions();
			int dimensionCorrectedRight = transitionsBetween(bottomRight, correctedTopRight).getTransitions();

			if ((dimensionCorrectedTop & 0x01) == 1) {
				// it can't be odd, so, round... up?
				dimensionCorrectedTop += 1;
			}

			if ((dimensionCorrectedRight & 0x01) == 1) {
				// it can't be odd, so, round... up?
				dimensionCorrectedRight += 1;
			}

			bits = sampleGrid(image, topLeft, bottomLeft, bottomRight, correctedTopRight, dimensionCorrectedTop,
					dimensionCorrectedRight);
		}

		return new DetectorResult(bits, new ResultPoint[] {topLeft, bottomLeft, bottomRight,
				correctedTopRight});
	}

	/**
	 * Calculates the position of the white top right module using the output of
	 * the rectangle detector
	 * for a rectangular matrix
	 */
	private ResultPoint a(ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topLeft,
			ResultPoint topRight, int dimensionTop, int dimensionRight) {

		// Push topRight outward along the top edge by one module, estimated as bottom side length
		// over dimensionTop: 100 px over 20 gives a 5 px step.
		float corr = (float) a(bottomLeft, bottomRight) / dimensionTop;
		int norm = a(topLeft, topRight);
		ResultPoint candidate1 = new ResultPoint(topRight.getX() + corr * ((topRight.getX() - topLeft.getX()) / norm),
				topRight.getY() + corr * ((topRight.getY() - topLeft.getY()) / norm));

		corr = (float) a(bottomLeft, topLeft) / dimensionRight;
		norm = a(bottomRight, topRight);
		ResultPoint candidate2 = new ResultPoint(topRight.getX() + corr * ((topRight.getX() - bottomRight.getX()) / norm),
				topRight.getY() + corr * ((topRight.getY() - bottomRight.getY()) / norm));

		// A candidate outside the image is dropped. If both are inside, pick the one whose
		// measured counts are closest to the expected dimensions; ties go to candidate1.
		if (!a(candidate1)) {
			return a(candidate2) ? candidate2 : null; // 両方無効ならnull
		} else if (!a(candidate2)) {
			return candidate1; // candidate1が有効
		} else {
			int l1 = Math.abs(dimensionTop - transitionsBetween(topLeft, candidate1).getTransitions())
					+ Math.abs(dimensionRight - transitionsBetween(bottomRight, candidate1).getTransitions());
			int l2 = Math.abs(dimensionTop - transitionsBetween(topLeft, candidate2).getTransitions())
					+ Math.abs(dimensionRight - transitionsBetween(bottomRight, candidate2).getTransitions());
			return l1 <= l2 ? candidate1 : candidate2; // candidate1の方が誤差が小さい場合candidate1を返す
		}
	}

	/**
	 * Calculates the position of the white top right module using the output of
	 * the rectangle detector
	 * for a square matrix
	 */
	private ResultPoint a(ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topLeft,
			ResultPoint topRight, int dimension) {

		float corr = (float) a(bottomLeft, bottomRight) / dimension;
		int norm = a(topLeft, topRight);
		ResultPoint candidate1 = new ResultPoint(topRight.getX() + corr * ((topRight.getX() - topLeft.getX()) / norm),
				topRight.getY() + corr * ((topRight.getY() - topLeft.getY()) / norm));

		corr = (float) a(bottomLeft, topLeft) / dimension;
		norm = a(bottomRight, topRight);
		ResultPoint candidate2 = new ResultPoint(topRight.getX() + corr * ((topRight.getX() - bottomRight.getX()) / norm),
				topRight.getY() + corr * ((topRight.getY() - bottomRight.getY()) / norm));

		if (!a(candidate1)) {
			return a(candidate2) ? candidate2 : null;
		} else if (!a(candidate2)) {
			return candidate1;
		} else {
			// For a square the two sides should match, so pick the candidate whose two counts
			// differ least.
			int l1 = Math.abs(transitionsBetween(topLeft, candidate1).getTransitions()
					- transitionsBetween(bottomRight, candidate1).getTransitions());
			int l2 = Math.abs(transitionsBetween(topLeft, candidate2).getTransitions()
					- transitionsBetween(bottomRight, candidate2).getTransitions());
			return l1 <= l2 ? candidate1 : candidate2;
		}
	}

	/**
	 * Accepts x in [0, width) and y in (0, height).
	 */
	private boolean a(ResultPoint point) {
		return point.getX() >= 0 && point.getX() < image.getWidth() && point.getY() > 0 && point.getY() < image.getHeight();
	}

	/**
	 * Pixel distance rounded to the nearest integer.
	 */
	private static int a(ResultPoint a, ResultPoint b) {
		return MathUtils.round(ResultPoint.distance(a, b));
	}

	/**
	 * Increments the tally for point, starting at 1 when absent.
	 */
	private static void a(Map<ResultPoint, Integer> pointCount, ResultPoint point) {
		Integer count = pointCount.get(point);
		if (count == null) {
			pointCount.put(point, 1);
		} else {
			pointCount.put(point, count + 1);
		}
	}

	private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
			ResultPoint bottomRight, ResultPoint topRight, int dimensionX, int dimensionY) throws NotFoundException {

		GridSampler sampler = GridSampler.getInstance();

		// Module centres sit at half-integer offsets (0.5 to 9.5 for 10 modules). They are listed
		// top left, top right, bottom right, bottom left, and the image corners must follow in the
		// same order.
		return sampler.sampleGrid(
				image,
				dimensionX,
				dimensionY,
				0.5f,
				0.5f,
				dimensionX - 0.5f,
				0.5f,
				dimensionX - 0.5f,
				dimensionY - 0.5f,
				0.5f,
				dimensionY - 0.5f,
				topLeft.getX(),
				topLeft.getY(),
				topRight.getX(),
				topRight.getY(),
				bottomRight.getX(),
				bottomRight.getY(),
				bottomLeft.getX(),
				bottomLeft.getY());
	}

	/**
	 * Counts the number of black/white transitions between two points, using
	 * something like Bresenham's algorithm.
	 */
	private a_2 transitionsBetween(ResultPoint from, ResultPoint to) {
		// Coordinates are truncated to whole pixels before stepping.
		int fromX = (int) from.getX();
		int fromY = (int) from.getY();
		int toX = (int) to.getX();
		int toY = (int) to.getY();
		// When steep, swap axes so the loop always steps along the longer axis; image reads swap
		// them back.
		boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
		if (steep) {
			int temp = fromX;
			fromX = fromY;
			fromY = temp;
			temp = toX;
			toX = toY;
			toY = temp;
		}

		int dx = Math.abs(toX - fromX);
		int dy = Math.abs(toY - fromY);
		// Starting the error at minus half of dx moves y at the midpoint. The arithmetic shift
		// rounds toward negative infinity: dx 5 gives -3.
		int error = -dx >> 1;
		int ystep = fromY < toY ? 1 : -1;
		int xstep = fromX < toX ? 1 : -1;
		int transitions = 0;
		// Seeding from the start pixel keeps that pixel from counting as a transition.
		boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
		// The loop stops on reaching toX, so the end pixel itself is never sampled.
		for (int x = fromX, y = fromY; x != toX; x += xstep) {

			boolean isBlack = image.get(steep ? y : x, steep ? x : y);
			if (isBlack != inBlack) {
				transitions++;
				inBlack = isBlack;
			}

			error += dy;
			if (error > 0) {
				// Stop instead of stepping y past the target row.
				if (y == toY) {
					break;
				}
				y += ystep;
				error -= dx;
			}
		}
		// Holds the caller's original points, not the swapped integer copies.
		return new a_2(from, to, transitions);
	}

	/**
	 * Simply encapsulates two points and a number of transitions between them.
	 */
	private static final class a_2 {

		private final ResultPoint a;
		private final ResultPoint b;
		private final int transitions;

		private a_2(ResultPoint pointA, ResultPoint pointB, int transitions) {
			this.a = pointA;
			this.b = pointB;
			this.transitions = transitions;
		}

		ResultPoint a() {
			return a;
		}

		ResultPoint b() {
			return b;
		}

		public int getTransitions() {
			return transitions;
		}

		@Override
		public String toString() {
			return a + "/" + b + '/' + transitions;
		}

	}

	/**
	 * Orders two transition pairs by number of transitions, ascending.
	 */
	private static final class b implements Serializable, Comparator {

		/**
		 * Raw Comparator: anything but a_2 throws ClassCastException.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			return a((a_2) o1, (a_2) o2);
		}

		public int a(a_2 o1, a_2 o2) {
			// Subtraction cannot overflow because transition counts are small and non-negative.
			return o1.getTransitions() - o2.getTransitions();
		}
	}

}
