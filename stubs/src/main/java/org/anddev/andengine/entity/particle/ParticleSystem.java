// Stand-in for AndEngine (not the real engine): emits, initializes, ages, moves and expires particles; draws nothing.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

public class ParticleSystem extends Entity {
	protected final BaseParticleEmitter mParticleEmitter;
	protected final float mRateMinimum;
	protected final float mRateMaximum;
	protected final int mParticlesMaximum;

	protected final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	protected final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	protected final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();

	/** Fraction of a particle owed by past updates. */
	private float mParticlesDueToSpawn;
	private final float[] mSpawnPosition = new float[2];

	/** Emits between pRateMinimum and pRateMaximum particles per second, with at most pParticlesMaximum alive. */
	public ParticleSystem(final BaseParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		// pTextureRegion is not kept in this stub, while AndEngine draws each particle with it.
		this.mParticlesMaximum = pParticlesMaximum;
	}

	public BaseParticleEmitter getParticleEmitter() {
		return this.mParticleEmitter;
	}

	/** Nothing is drawn, so there is no blending to keep. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void removeParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.remove(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	/** Drops all live particles and restarts emission. */
	public void reset() {
		this.mParticles.clear();
		this.mParticlesDueToSpawn = 0;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}

	/** Ages, moves and modifies the live particles (dropping expired ones), then spawns this update's share. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = this.mParticles.size() - 1; i >= 0; i--) {
			final Particle particle = this.mParticles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for (int j = 0; j < this.mParticleModifiers.size(); j++) {
				this.mParticleModifiers.get(j).onUpdateParticle(particle);
			}
			if (particle.isDead()) {
				this.mParticles.remove(i);
			}
		}

		this.mParticlesDueToSpawn += MathUtils.random(this.mRateMinimum, this.mRateMaximum) * pSecondsElapsed;
		final int due = (int) this.mParticlesDueToSpawn;
		// The whole due count is dropped here, even when the cap below lets fewer spawn, so the
		// shortfall is lost; AndEngine takes away only the particles it spawned, so the rest stays
		// owed.
		this.mParticlesDueToSpawn -= due;
		final int count = Math.min(due, this.mParticlesMaximum - this.mParticles.size());
		for (int i = 0; i < count; i++) {
			this.spawnParticle();
		}
	}

	private void spawnParticle() {
		this.mParticleEmitter.getPositionOffset(this.mSpawnPosition);
		final Particle particle = new Particle(this.mSpawnPosition[0], this.mSpawnPosition[1]);
		for (int i = 0; i < this.mParticleInitializers.size(); i++) {
			this.mParticleInitializers.get(i).onInitializeParticle(particle);
		}
		for (int i = 0; i < this.mParticleModifiers.size(); i++) {
			this.mParticleModifiers.get(i).onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
	}
}
